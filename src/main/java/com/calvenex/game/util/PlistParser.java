package com.calvenex.game.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds HashMap and ArrayList trees from plist XML. Only strings, true and false are stored as
 * values.
 */
public class PlistParser extends DefaultHandler {

	// After a <plist> node, the first <dict> or <array> is pushed as the root container.
	// Nested <dict> and <array> nodes are pushed and attached to the container below them.
	// When we encounter a <key> node, store the raw contents into a member variable.
	// When we hit the </dict> or </array> closing tags, pop the top of the stack and set as
	// the current value of our stack.
	private boolean rootPending = false;
	private String currentKey;
	private boolean inKey = false;
	Stack stack = new Stack();
	private boolean inString = false;
	// The parser may hand one text over in several chunks; later chunks extend the first.
	private boolean textContinues = false;
	private Object rootValue;

	/**
	 * Requires a dict root, since the last popped container is cast to HashMap.
	 */
	public HashMap getDictionary() {
		return (HashMap) rootValue;
	}

	public void characters(char[] ch, int start, int length) {
		if (length > 0) {
			if (inKey) {
				currentKey = textContinues ? currentKey + new String(ch, start, length) : new String(ch, start, length);
			}
			// Text outside string elements is ignored, so integer, real and date values are
			// dropped.
			if (inString) {
				// Exact class checks: a string goes into the map under currentKey or onto the end
				// of the array.
				if (stack.peek().getClass().equals(HashMap.class)) {
					HashMap theMap = (HashMap) stack.peek();
					String value = new String(ch, start, length);
					theMap.put(currentKey, textContinues ? theMap.get(currentKey) + value : value);
				} else if (stack.peek().getClass().equals(ArrayList.class)) {
					ArrayList theArray = (ArrayList) stack.peek();
					if (textContinues)
						theArray.set(theArray.size() - 1, theArray.get(theArray.size() - 1) + new String(ch, start, length));
					else
						theArray.add(new String(ch, start, length));
				}
			}
			textContinues = inKey || inString;
		}
	}

	public void endDocument() {
	}

	public void endElement(String uri, String localName, String qName) {
		if ("key".equals(qName)) {
			inKey = false;
		}
		if ("string".equals(qName)) {
			inString = false;
		}
		if ("array".equals(qName)) {
			// Every closing container pops, so after a full parse this holds the root.
			rootValue = stack.pop();
		}
		if ("dict".equals(qName)) {
			rootValue = stack.pop();
		}
	}

	public void startDocument() {
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("plist".equals(qName)) {
			rootPending = true;
		}
		if ("dict".equals(qName)) {
			if (rootPending) {
				stack.push(new HashMap());
				// Only the first container after plist becomes the root; later ones attach to the
				// stack top.
				rootPending = !rootPending;
			} else {
				Object currentTop = stack.peek();
				HashMap mapForKey = new HashMap();
				// A dict inside an array is appended; inside a dict it goes under the last key
				// read.
				if (currentTop instanceof ArrayList) {
					((ArrayList) currentTop).add(mapForKey);
				} else if (currentTop instanceof HashMap) {
					((HashMap) currentTop).put(currentKey, mapForKey);
				}
				stack.push(mapForKey);
			}
		}
		if ("key".equals(qName)) {
			inKey = true;
			textContinues = false;
		}
		if ("true".equals(qName)) {
			// true and false are accepted only directly inside a dict, because the stack top is
			// cast to HashMap.
			HashMap currentTop = (HashMap) stack.peek();
			currentTop.put(currentKey, Boolean.TRUE);
		}
		if ("false".equals(qName)) {
			HashMap currentTop = (HashMap) stack.peek();
			currentTop.put(currentKey, Boolean.FALSE);
		}
		if ("array".equals(qName)) {
			if (rootPending) {
				stack.push(new ArrayList());
				rootPending = !rootPending;
			} else {
				// A nested array must sit in a dict. It is pushed, then stored under currentKey.
				HashMap currentTop = (HashMap) stack.peek();
				ArrayList newArray = new ArrayList();
				stack.push(newArray);
				currentTop.put(currentKey, newArray);
			}
		}
		if ("string".equals(qName)) {
			inString = true;
			textContinues = false;
		}
	}
}
