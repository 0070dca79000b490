package com.lanrobex.office.word.sparse;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * A map that calls an action when retrieving data.
 *
 */
public class ObservableSparseArray extends SparseList {
	
	/**
	 * A service that is activated when the map retrieves data.
	 *
	 */
	public interface Listener {

		/**
		 * Called when a piece of data is retrieved.
		 * @param value	The piece of data.
		 */
		void onRetrieved(Object value);
	}
	
	private Listener listener;

	public ObservableSparseArray() {
		super();
	}
	
	public ObservableSparseArray(Listener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Get data at an index, possibly invoking the service.
	 */
	@Override
	public Serializable getSerializable(int index) {
		// Only non-null values are passed to the listener.
		Serializable value = super.getSerializable(index);
		if(value != null) {
			listener.onRetrieved(value);
		}
		return value;
	}

	@Override
	public Object getObject(int index) {
		// Goes through getSerializable so that reads by object also notify the listener.
		return getSerializable(index);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// The listener is read after the parent state, the same order writeExternal writes it in.
		// The two methods must stay in step.
		listener = (Listener) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(listener);
	}
}
