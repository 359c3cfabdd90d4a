/*
 * Keeps a fixed array of cloneable elements with two parallel flag arrays, one marking each
 * element enabled and one marking it unchangeable. Flipping an element respects the unchangeable
 * flag, and the other setters ignore it. getEnabledElementsRef uses the stored Class to build a
 * correctly typed array of the enabled elements. softCopy shares the element array but copies both
 * flag arrays. clone also clones every element.
 */
package game.evolution.treeEvolution.supportClasses;

import java.lang.reflect.Array;
import java.util.Arrays;

public class SelectiveSet<T extends CloneableClass> implements Cloneable {

	private T[] elements;
	private boolean[] elementEnabled;
	private boolean[] unchangeable;
	/**
	 * Needed because generic arrays cannot be created from T directly; Array.newInstance uses it.
	 */
	private Class<T> type;

	/**
	 * Leaves all arrays null, so size and the other methods fail until fields are set another way.
	 */
	public SelectiveSet() {

	}

	public int size() {
		return elements.length;
	}

	/**
	 * New flags start false, so every element begins disabled and changeable.
	 */
	public SelectiveSet(T[] elements, Class<T> type) {
		this.type = type;
		this.elements = elements;
		elementEnabled = new boolean[elements.length];
		unchangeable = new boolean[elements.length];
	}

	/**
	 * Matches the exact runtime class only; subclasses of item are not marked.
	 */
	public void setUnchangeable(Class item) {
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getClass().equals(item)) {
				unchangeable[i] = true;
			}
		}
	}

	public void setUnchangeable(int idx, boolean value) {
		unchangeable[idx] = value;
	}

	public void enableElement(int idx, boolean enable) {
		elementEnabled[idx] = enable;
	}

	public void enableElement(int idx) {
		elementEnabled[idx] = true;
	}

	/**
	 * Only this method checks unchangeable; enableElement and setStateOfElement change locked
	 * elements too.
	 */
	public void flipElement(int idx) {
		if (!unchangeable[idx])
			elementEnabled[idx] = !elementEnabled[idx];
	}

	public T getElementRef(int idx) {
		return elements[idx];
	}

	public void enableAllElements() {
		Arrays.fill(elementEnabled, true);
	}

	public void disableAllElements() {
		Arrays.fill(elementEnabled, false);
	}

	public void disableElement(int idx) {
		elementEnabled[idx] = false;
	}

	/**
	 * Returns the internal array, so writes through it change this set.
	 */
	public T[] getAllElementsRef() {
		return elements;
	}

	public boolean[] getStateOfElementsRef() {
		return elementEnabled;
	}

	public void setStateOfElement(Class item, boolean enabled) {
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getClass().equals(item)) {
				elementEnabled[i] = enabled;
			}
		}
	}

	public void setElement(int idx, T value, boolean enabled) {
		elements[idx] = value;
		elementEnabled[idx] = enabled;
	}

	@SuppressWarnings("unchecked")
	public T[] getEnabledElementsRef() {

		// Counting first sizes the result exactly, e.g. flags {true,false,true} give a length-2
		// array holding elements 0 and 2.
		int enabledCount = countElementsWithState(true);
		T[] enabledElements = (T[]) Array.newInstance(type, enabledCount);
		int idx = 0;
		for (int i = 0; i < elements.length; i++) {
			if (elementEnabled[i]) {
				enabledElements[idx++] = elements[i];
			}
		}

		return enabledElements;
	}

	public int countElementsWithState(boolean state) {
		int count = 0;
		for (int i = 0; i < elementEnabled.length; i++) {
			if (elementEnabled[i] == state) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Both objects share one element array, so replacing an element in one shows in the other,
	 * while enabling or disabling does not.
	 */
	public SelectiveSet<T> softCopy() {
		SelectiveSet<T> newObject = new SelectiveSet<T>(elements, type);
		for (int i = 0; i < elementEnabled.length; i++) {
			newObject.enableElement(i, elementEnabled[i]);
			newObject.setUnchangeable(i, unchangeable[i]);
		}
		return newObject;
	}

	/**
	 * Returns only enabled elements as string
	 */
	@Override
	public String toString() {

		StringBuilder output = new StringBuilder(128);
		for (int i = 0; i < elementEnabled.length; i++) {
			if (elementEnabled[i]) {
				output.append(elements[i].toString());
				output.append("-");
			}
		}
		// Drops the trailing separator, e.g. "A-B-" becomes "A-B"; with nothing enabled the string
		// stays empty.
		if(output.length() > 0){
			output.deleteCharAt(output.length()-1);
		}
		return output.toString();

	}

	/**
	 * Method creates a separate copy of elements, which require that cloning
	 * method of a single element is implemented. This cloning can be for example
	 * used to create a deep copy of complex tree structure.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public SelectiveSet<T> clone() {

		try {
			SelectiveSet<T> newObject = (SelectiveSet<T>)super.clone();

			// no more linked
			newObject.elementEnabled = new boolean[elementEnabled.length];
			System.arraycopy(elementEnabled, 0, newObject.elementEnabled, 0,
					elementEnabled.length);
			if (unchangeable != null) {
				newObject.unchangeable = new boolean[unchangeable.length];
				System.arraycopy(unchangeable, 0, newObject.unchangeable, 0,
						unchangeable.length);
			}

			// additionally clone single elements
			newObject.elements = (T[]) Array.newInstance(type, elements.length);
			for (int i = 0; i < elements.length; i++) {
				// Each element's own clone decides how deep the copy goes.
				newObject.elements[i] = (T) elements[i].clone();
			}

			return newObject;

		} catch (CloneNotSupportedException e) {
			// Returns null instead of throwing if cloning is refused.
			return null;
		}
	}

}
