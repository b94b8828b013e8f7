/*
 * Declares a spliterator contract that takes this package's own consumer types instead of
 * java.util.function ones, with a generic base, d_2, and three nested specializations for Integer,
 * Long and Double elements. Each specialization binds d_2's parameters to a boxed element type,
 * the matching primitive consumer and itself, so its trySplit returns the same specialization.
 */
package j$.util;

import j$.util.function.Consumer;
import j$.util.function.DoubleConsumer;
import j$.util.function.IntConsumer;
import j$.util.function.LongConsumer;

public interface Spliterator<T> {
    int characteristics();

    long estimateSize();

    long getExactSizeIfKnown();

    boolean hasCharacteristics(int flags);

    boolean b(Consumer<? super T> consumer);

    Spliterator<T> trySplit();

    void forEachRemaining(Consumer<? super T> consumer);

    java.util.Comparator getComparator();

    /**
     * A Spliterator over primitive values, taking its own consumer type.
     */
    interface d_2<T, T_CONS, T_SPLITR extends Spliterator.d_2<T, T_CONS, T_SPLITR>> extends Spliterator<T> {
        /**
         * Overloads by parameter type with the Consumer-taking methods inherited from Spliterator,
         * so a single implementation carries both the generic and the primitive-consumer forms.
         */
        boolean tryAdvance(T_CONS consumer);

        void forEachRemaining(T_CONS consumer);

        T_SPLITR trySplit();
    }

    /**
     * Naming Spliterator.b itself as T_SPLITR lets trySplit below return the int specialization
     * directly, without casts at call sites.
     */
    interface b extends Spliterator.d_2<Integer, IntConsumer, Spliterator.b> {
        void forEachRemaining(IntConsumer consumer);

        boolean tryAdvance(IntConsumer consumer);

        Spliterator.b trySplit();

        /**
         * These restate the inherited Consumer methods with T fixed to Integer, so they sit beside
         * the IntConsumer overloads in one type.
         */
        @Override
        boolean b(Consumer<? super Integer> consumer);

        @Override
        void forEachRemaining(Consumer<? super Integer> consumer);
    }

    /**
     * Follows the same pattern as b, with Long elements and LongConsumer.
     */
    interface c_2 extends d_2<Long, LongConsumer, c_2> {
        void forEachRemaining(LongConsumer consumer);

        boolean tryAdvance(LongConsumer consumer);

        c_2 trySplit();

        @Override
        boolean b(Consumer<? super Long> consumer);

        @Override
        void forEachRemaining(Consumer<? super Long> consumer);
    }

    /**
     * Follows the same pattern as b, with Double elements and DoubleConsumer.
     */
    interface a extends d_2<Double, DoubleConsumer, a> {
        void forEachRemaining(DoubleConsumer consumer);

        boolean tryAdvance(DoubleConsumer consumer);

        a trySplit();

        @Override
        boolean b(Consumer<? super Double> consumer);

        @Override
        void forEachRemaining(Consumer<? super Double> consumer);
    }

}
