/*
 * Adapts LinkedList into a first-in first-out queue, and every other list operation stays
 * available on it.
 */
package ad.sdk.core;

import java.util.LinkedList;

/**
 * First-in first-out queue; enqueue adds at the tail and dequeue takes the head, or null when empty.
 */
public class QueueBase<T> extends LinkedList<T>
{
	public boolean enqueue(T data)
	{
		addLast(data);
		// addLast never refuses an element, so this always returns true, and null elements are
		// accepted too.
		return true;
	}

	public T dequeue()
	{
		return pollFirst();
	}
}
