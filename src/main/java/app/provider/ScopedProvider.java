/*
 * Marks a Provider as scoped and adds no methods of its own.
 */
package app.provider;

import javax.inject.Provider;

public abstract interface ScopedProvider<T> extends Provider<T> {
}
