/*
 * Wraps a Provider so that its first result is cached and handed back by later get() calls. of()
 * builds the wrapper unless the argument already is one. get() fills the cache once under a lock,
 * and resolve() guards against a re-entrant call having stored a different value.
 */
package app.provider;

import javax.inject.Provider;

public final class MemoizedProvider<T> implements Provider {
	/**
	 * Marks an empty cache. A cached null is not this object, so a delegate that returns null is
	 * still called only once.
	 */
	public static final Object UNINITIALIZED = new Object();

	public volatile Provider<T> delegate;
	public volatile Object instance = UNINITIALIZED;

	public MemoizedProvider(Provider<T> provider) {
		Object source = provider;
		this.delegate = ((Provider<T>) source);
	}

	public static Provider of(Provider provider) {
		NullChecks.checkNotNull(provider);
		boolean alreadyMemoized = provider instanceof MemoizedProvider;
		if (alreadyMemoized)
			return provider;

		MemoizedProvider memoizedProvider = new MemoizedProvider(provider);
		return memoizedProvider;
	}

	public static Object resolve(Object currentInstance, Object newInstance) {
		if (currentInstance != UNINITIALIZED) {
			if (currentInstance != newInstance) {
				Object[] args = new Object[2];
				args[0] = currentInstance;
				args[1] = newInstance;
				String message = String
						.format("Scoped provider was invoked recursively returning different results: %s & %s. This is likely due to a circular dependency.",
								args);
				IllegalStateException exception = new IllegalStateException( message );
				throw exception; 
			}
		}

		return newInstance;
	}

	@Override
	public Object get() {
		Object result = this.instance;
		if (result == UNINITIALIZED) {
			synchronized (this) {
				result = this.instance;
				if (result == UNINITIALIZED) {
					result = this.delegate.get();
					// Reads instance again because the delegate may have re-entered get() on this
					// thread through the reentrant lock and already stored a value; resolve()
					// throws if that value differs.
					this.instance = resolve(this.instance, result);
					// the delegate is no longer needed once the value is cached
					this.delegate = null;
				}
			}
		}

		return result;
	}
}
