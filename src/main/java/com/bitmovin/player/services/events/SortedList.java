package com.bitmovin.player.services.events;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list kept in the order of its comparator. An element that compares as 0 to one already in the
 * list is a duplicate and is not added. The elements are copied on write, so an iteration keeps
 * going over its snapshot while a listener adds or removes entries during a dispatch.
 */
class SortedList<E> extends AbstractList<E> {

    private final Comparator<? super E> comparator;
    private final List<E> elements = new CopyOnWriteArrayList<>();

    public SortedList(Comparator<? super E> comparator) {
        this.comparator = comparator;
    }

    @Override
    public synchronized boolean add(E element) {
        int index = elements.size();
        // Scanning every element leaves index at the first one that sorts after the new one. For
        // [1, 3, 5], adding 4 gives index 2.
        for (int i = elements.size() - 1; i >= 0; i--) {
            int order = comparator.compare(element, elements.get(i));
            // A comparator result of 0 means a duplicate, whatever equals would say.
            if (order == 0) {
                return false;
            }
            if (order < 0) {
                index = i;
            }
        }
        elements.add(index, element);
        return true;
    }

    @Override
    public synchronized boolean remove(Object element) {
        // Removal matches by equals, not by the comparator.
        return elements.remove(element);
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }
}
