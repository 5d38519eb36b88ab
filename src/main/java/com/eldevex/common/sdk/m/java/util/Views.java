/*
 * Wraps java.util iterators and views in small classes that forward every call to the original.
 * Removals and changes made through a wrapper therefore reach the backing collection. The
 * collection classes of this package call these helpers from their iterator and view methods, and
 * no wrapper copies data.
 */
package com.eldevex.common.sdk.m.java.util;

/**
 * Adapters that present java.util iterators and views as the types of this package.
 */
class Views
{
    /**
     * This overload is the more specific one, so Java picks it whenever the argument's static type
     * is java.util.ListIterator.
     */
    static <E> ListIterator<E> wrap( final java.util.ListIterator<E> it )
    {
        return new ListIterator<E>()
        {
            public boolean hasNext() { return it.hasNext(); }
            public E next() { return it.next(); }
            public void remove() { it.remove(); }
            public boolean hasPrevious() { return it.hasPrevious(); }
            public E previous() { return it.previous(); }
            public int nextIndex() { return it.nextIndex(); }
            public int previousIndex() { return it.previousIndex(); }
            public void set( E e ) { it.set( e ); }
            public void add( E e ) { it.add( e ); }
        };
    }

    static <E> Iterator<E> wrap( final java.util.Iterator<E> it )
    {
        return new Iterator<E>()
        {
            public boolean hasNext() { return it.hasNext(); }
            public E next() { return it.next(); }
            public void remove() { it.remove(); }
        };
    }

    static <E> Set<E> set( final java.util.Set<E> view )
    {
        return new SetView<E>( view );
    }

    /**
     * Values may repeat. The wrapper still reports the backing view's size and iteration, but as
     * an AbstractSet its equals and hashCode follow set rules.
     */
    static <E> Collection<E> collection( final java.util.Collection<E> view )
    {
        return new SetView<E>( view );
    }

    /**
     * Only iterator, size, contains, remove and clear are forwarded, and AbstractSet builds the
     * other methods on them. add throws UnsupportedOperationException, as AbstractCollection
     * defines.
     */
    private static class SetView<E> extends java.util.AbstractSet<E> implements Set<E>
    {
        private final java.util.Collection<E> view;

        SetView( java.util.Collection<E> view )
        {
            this.view = view;
        }

        /**
         * view.iterator() has the static type java.util.Iterator, so the plain Iterator overload
         * of wrap is chosen.
         */
        public Iterator<E> iterator() { return wrap( view.iterator() ); }
        public int size() { return view.size(); }
        public boolean contains( Object o ) { return view.contains( o ); }
        public boolean remove( Object o ) { return view.remove( o ); }
        public void clear() { view.clear(); }
    }
}
