/*
 * Dispatches CallbackMessage objects to registered Receivers. Receivers are held through weak
 * references in one static list shared by every instance, so the static receive reaches all live
 * receivers. Entries whose receiver was collected are pruned during dispatch or unregistering.
 */
package com.selnevik.utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackHandler {

	private static final Log LOG = Log.getLog();

	public interface Receiver {
		public void handleMessage(Object msg);
	}

	/**
	 * Copy-on-write, so removing entries while iterating works on a snapshot without a
	 * concurrent-modification error.
	 */
	static private List<WeakReference<Receiver>> m_receivers = new CopyOnWriteArrayList<WeakReference<Receiver>>();

	public void start(){
		native_start();
	}
	public void registerReceiver( Receiver receiver ) {
		if (receiver != null) {
			m_receivers.add( new WeakReference<Receiver>( receiver ) );
		}
	}

	/**
	 * Returns true only when this receiver's entry was removed, and cleared entries met before it
	 * are pruned too. With duplicate registrations, one call removes only the first.
	 */
	public boolean unregisterReceiver( Receiver receiver ) {
		if (receiver != null) {
			for( WeakReference<Receiver> r : m_receivers ){
				if (r != null && r.get() != null && r.get() == receiver)	{
					return m_receivers.remove( r );
				}
				if (r != null && r.get() != null) {
				}
				else {
					m_receivers.remove( r );
				}
			}
		}
		return false;
	}

	static public void receive( CallbackMessage msg ) {
		Iterator<WeakReference<Receiver>> i = m_receivers.iterator();
		while (i.hasNext()) {
			WeakReference<Receiver> r = i.next();
			if (r != null && r.get() != null) {
				r.get().handleMessage(msg);
			}
			else {
				m_receivers.remove(r);
			}
		}
	}

	@Override
	protected void finalize()
		throws Throwable {
		native_finalize();
		super.finalize();
	}

	private final native void native_start();
	public final native void triggerCallback();
	private final native void native_finalize();
	private final native void native_release();
}
