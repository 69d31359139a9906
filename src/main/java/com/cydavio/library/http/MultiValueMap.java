package com.cydavio.library.http;

import java.util.List;
import java.util.Map;

/**
 * Each key maps to a list of values; getFirst and toSingleValueMap read only the first element of
 * each list.
 */
interface MultiValueMap<K, V> extends Map<K, List<V>> {

	/**
	 * Return the first values for the given key.
	 *
	 * @param key the key
	 * @return the first value for the specified key, or {@code null}
	 */
	V getFirst(K key);

	/**
	 * Add the given single value to the current list of values for the given key.
	 *
	 * @param key   the key
	 * @param value the value to be added
	 */
	void add(K key, V value);

	/**
	 * set
	 *
	 * @param key   the key where the value should be associated
	 * @param value the value to be set
	 */
	void set(K key, V value);

	/**
	 * Set the given values under.
	 *
	 * @param values the values.
	 */
	void setAll(Map<K, V> values);

	/**
	 * Return a {@code Map} with the first values contained in this {@code MultiValueMap}.
	 *
	 * @return a single value representation of this map
	 */
	Map<K, V> toSingleValueMap();

}
