/*
 * Adapts a JSON array to a for-each loop over its elements as JSON objects, read by index.
 */
package app.writer;

import java.util.Iterator;
import java.util.NoSuchElementException;

import json.JsonArray;
import json.JsonObject;

/**
 * The objects of a JSON array, in order.
 */
final class ArrayIterable implements Iterable<JsonObject> {

	private final JsonArray array;

	ArrayIterable(JsonArray array) {
		this.array = array;
	}

	@Override
	public Iterator<JsonObject> iterator() {
		return new Iterator<JsonObject>() {
			private int index;

			@Override
			public boolean hasNext() {
				// Reads the size on each call, so the iterator follows the array's current length.
				return index < array.size();
			}

			@Override
			public JsonObject next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return array.getObject(index++);
			}
		};
	}
}
