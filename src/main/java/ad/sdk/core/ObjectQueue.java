/*
 * Exposes QueueBase's enqueue and dequeue as offer and remove.
 */
package ad.sdk.core;

/*
 * object queue
 */

public class ObjectQueue<T> extends QueueBase<T> 
{
	private static final long serialVersionUID = -4114786347960826192L;

	public ObjectQueue()
	{
	}
	@Override
	public boolean offer(T data)
	{
		return super.enqueue(data);
	}
	@Override
	public T remove()
	{
		return super.dequeue();
	}
}
