/*
 * A generic list for chart elements that notifies subclasses when it changes. The single-element
 * add, set and both inserts run validate before the list changes, so a subclass that throws there
 * stops the change. Each successful change then reports the added element, the removed element and
 * their index to onChanged. The two hooks do nothing by default, so a plain instance acts like an
 * ArrayList.
 */
package garvalor.mobile.platform.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * ArrayList that runs validate before every insert or replace, so a subclass can reject a value
 * before the list changes. Adds, inserts, sets and removals are reported through onChanged, except
 * addAll at an index.
 */
public class ChartCollection<E> extends ArrayList<E>{
        
        /**
         * This owner is separate from the owner field in ChartElement and is set only by the
         * one-argument constructor.
         */
        protected ChartElement owner;

        public ChartCollection() {
        }

        public ChartCollection(ChartElement owner) {
                this.owner = owner;
        }

        protected ChartElement getOwner() { return owner; }

        /**
         * Declared final, so no subclass can add an element without going through validate and
         * onChanged.
         */
        @Override
        public final boolean add(E object) {
                validate(object);
                if (super.add(object)) {
                        // size() is read after the add, so the new element sits at size() - 1.
                        // Adding to an empty list reports 0.
                        onChanged(object, null, size() - 1);
                        return true;
                }
                return false;
        }


		/**
		 * The change is reported at the index the caller gave, because the element now sits there.
		 */
		@Override
        public void add(int location, E object) {
                validate(object);
                super.add(location, object);
                onChanged(object, null, location);
        }

       
		/**
		 * Every element is validated before any is added, so a rejected element leaves the list
		 * unchanged. The old size is kept first: adding two elements to a list of three reports
		 * indexes 3 and 4.
		 */
		@Override
        public boolean addAll(Collection<? extends E> collection) {
                int index = size();
                for(E s : collection){
                        validate(s);
                }
                if (super.addAll(collection)) {
                        for(E s : collection){
                                onChanged(s, null, index++);
                        }
                        return true;
                }
                return false;
        }

		@Override
        public boolean addAll(int location, Collection<? extends E> collection) {
                for(E s : collection){
                        validate(s);
                }
                if (super.addAll(location, collection)) {
                        return true;
                }
                return false;
        }

        /**
         * Returns null for an empty list instead of throwing.
         */
        public E getFirstObject() {
                if (size() > 0) {
                        return get(0);
                }
                return null;
        }

        public E getLastObject() {
                if (size() > 0) {
                        return get(size() - 1);
                }
                return null;
        }

        /**
         * The contents are copied before clearing so each removed element can still be reported,
         * with indexes 0 to n-1 in order. The list is already empty when the callbacks run.
         */
        @Override
        public void clear() {
                Object[] elements = this.toArray();
                super.clear();
                int index = 0;
                for(Object element : elements){
                        onChanged(null, (E)element, index++);
                }
        }

        @Override
        public E remove(int location) {
                E object = super.remove(location);
                onChanged(null, object, location);
                return object;
        }


		/**
		 * The index is read before removing, because the element is gone afterwards. indexOf finds
		 * the first equal element, and that is the one super.remove takes out.
		 */
		@Override
        public boolean remove(Object object) {
                int index = indexOf(object);
                if (super.remove(object)) {
                        onChanged(null, (E)object, index);
                        return true;
                }
                return false;
        }


		/**
		 * Walks from the end so that removing an element does not shift the ones not yet checked.
		 * Each removal is reported at once, so with matches at 1 and 3, index 3 is reported before
		 * index 1.
		 */
		@Override
        public boolean removeAll(Collection<?> collection) {
                boolean modified = false;
                for(int index = size() - 1; index >= 0; index--){
                        if (collection.contains(get(index))) {
                                onChanged(null, super.remove(index), index);
                                modified = true;
                        }
                }
                return modified;
        }


		/**
		 * A replacement reports both values, so onChanged sees the new element as added and the
		 * old one as removed at the same index.
		 */
		@Override
        public E set(int location, E object) {
                validate(object);
                E old = super.set(location, object);
                onChanged(object, old, location);
                return old;
        }

        /**
         * Accepts every value by default. Throw here to reject one.
         */
        protected void validate(E newValue){
        }

        /**
         * A null added value means a removal, a null removed value means an insert, and two
         * non-null values mean a set.
         */
        protected void onChanged(E added, E removed, int index) {
        }

}
