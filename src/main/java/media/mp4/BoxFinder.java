/*
 * Collects boxes whose type equals any given type string by walking the box tree depth-first.
 * findBoxes starts a fresh list, and findFirstBox returns that list's first entry or null when
 * nothing matches.
 */
package media.mp4;

import java.util.ArrayList;
import java.util.List;

import org.mp4parser.Box;
import org.mp4parser.Container;

public class BoxFinder {

    public static Box findFirstBox(Container container, String type) {
        final List<Box> l = findBoxes(container, new String[]{type});
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public static List<Box> findBoxes(Container container, String[] type) {
        return collectBoxes(container, type, new ArrayList<Box>());
    }

    public static List<Box> collectBoxes(Container container, String[] type, List<Box> children) {
        for (Box box : container.getBoxes()) {
            for (String s : type) {
                // A box is added once for each matching entry in type, so a repeated type string
                // adds it twice; a parent comes before its nested children in the list.
                if (box.getType().equals(s)) {
                    children.add(box);
                }
            }
            if (box instanceof Container) {
                collectBoxes((Container) box, type, children);
            }
        }
        return children;
    }
}
