/*
 * Keeps at most capacity items in insertion order as a singly linked list, dropping the oldest
 * when full. add appends at the tail and first calls removeHead when size equals capacity, so with
 * capacity 2, adding a, b, c leaves b, c. toList copies the items from head to tail. The class has
 * no synchronization, so concurrent use needs outside locking.
 */
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形缓冲区
 */
public class RingBuffer<T> {

    final class Node {
        T value;
        Node next;
    }

    private final int capacity;

    private int size = 0;

    private Node head, tail;

    public RingBuffer(final int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity invalid");
        }

        this.capacity = capacity;
    }

    public final T removeHead() {
        if (size == 0) {
            throw new ArrayIndexOutOfBoundsException();
        }

        Node node = head;
        // When the last node is removed, head becomes null while tail keeps the old node; add
        // resets both when size is 0, so that old tail is never linked to again.
        head = head.next;
        size--;

        return node.value;
    }

    public void add(T value) {
        if (size == capacity) {
            removeHead();
        }

        if (size == 0) {
            head = new Node();
            head.value = value;
            tail = head;
            size++;
        } else if (size > 0) {
            Node node = new Node();
            node.value = value;
            tail.next = node;
            tail = node;
            size++;
        }
    }

    public final int size() {
        return size;
    }

    public final List<T> toList() {
        List<T> elements = new ArrayList<T>(size);
        Node current = head;

        while (current != null) {
            elements.add(current.value);
            current = current.next;
        }

        return elements;
    }
}
