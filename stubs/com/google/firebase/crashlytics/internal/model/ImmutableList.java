// Stand-in for the ImmutableList shipped inside Firebase Crashlytics: a read-only list.
package com.google.firebase.crashlytics.internal.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImmutableList<E> extends AbstractList<E> {

    private final List<E> items;

    private ImmutableList(List<E> items) {
        this.items = items;
    }

    @SafeVarargs
    public static <E> ImmutableList<E> from(E... elements) {
        return new ImmutableList<>(new ArrayList<>(Arrays.asList(elements)));
    }

    public static <E> ImmutableList<E> from(List<E> list) {
        return new ImmutableList<>(new ArrayList<>(list));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
