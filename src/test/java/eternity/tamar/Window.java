/*
 * Finds the launcher's frame among the application's frames and walks its component tree to
 * collect the controls of a given type.
 */
package eternity.tamar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

/**
 * Finds the starter window that Start opens, and the parts in it.
 */
class Window
{
	static JFrame frame()
	{
		return (JFrame) Arrays.stream(Frame.getFrames()).filter(JFrame.class::isInstance).findFirst().get();
	}

	static <T> List<T> all(Class<T> type)
	{
		return all(frame(), type);
	}

	/**
	 * The walk is depth-first, with each parent before its children, so get(0) in the tests takes
	 * the first match in component order.
	 */
	private static <T> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}
}
