/*
 * Renders the thirteen client id flag values as one name: value line each, for a log argument that
 * is built in get. get fills an indented template and splits it into lines. It finds the smallest
 * leading indent among non-blank lines, strips that many characters from each kept line, and drops
 * a blank first or last line. It then joins the result with newlines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClientIdRenderer implements LazyValue {
    public ClientIdRenderer() {
    }

    @Override
    public final Object get() {
        // The literal starts with a newline and ends with an empty line plus a whitespace-only
        // line, so both ends of the text split into blank lines that the trim step below can drop.
        String rawText = "\n              adcpClientIdBase: " + ClientIds.clientIdBase() + "\n              adcpClientIdBaseMs: " + ClientIds.clientIdBaseMs() + "\n              adcpClientIdBaseCr: " + ClientIds.clientIdBaseCr() + "\n              adcpClientIdBaseGmm: " + ClientIds.clientIdBaseGmm() + "\n              adcpClientIdBaseYt: " + ClientIds.clientIdBaseYt() + "\n              adcpClientIdBaseAm: " + ClientIds.clientIdBaseAm() + "\n              adcpClientIdBaseVs: " + ClientIds.clientIdBaseVs() + "\n              adcpClientIdBaseSh: " + ClientIds.clientIdBaseSh() + "\n              adcpClientIdBaseWal: " + ClientIds.clientIdBaseWal() + "\n              adcpClientIdBaseTx: " + ClientIds.clientIdBaseTx() + "\n              adcpClientIdBaseAx: " + ClientIds.clientIdBaseAx() + "\n              adcpClientIdBasePg: " + ClientIds.clientIdBasePg() + "\n              adcpClientIdBasePg2: " + ClientIds.clientIdBasePg2() + "\n\n          ";
        // Split the text into lines
        CharSequence input = new LineSequence(rawText).input;
        // Lines are collected into the shared empty list, a one-element list or an ArrayList,
        // depending on how many the iterator yields.
        Iterator lineIterator = new LineIterator(input);
        List lines;
        if (!lineIterator.hasNext()) {
            lines = EmptyCollection.EMPTY;
        } else {
            Object first = lineIterator.next();
            if (!lineIterator.hasNext()) {
                lines = StdlibHelpers.singletonListOf(first);
            } else {
                ArrayList allLines = new ArrayList<>();
                allLines.add(first);
                while (lineIterator.hasNext()) {
                    allLines.add(lineIterator.next());
                }
                lines = allLines;
            }
        }
        List nonBlankLines = new ArrayList();
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!StdlibHelpers.isBlank((String) next)) {
                nonBlankLines.add(next);
            }
        }
        // Leading whitespace count of each non-blank line
        List indents = new ArrayList(StdlibHelpers.collectionSizeOrDefault(nonBlankLines));
        // Each indent is the count of leading whitespace characters. A line of only whitespace
        // would get its full length, but blank lines were already filtered out, so every line here
        // stops at a visible character.
        for (Iterator it2 = nonBlankLines.iterator(); it2.hasNext(); ) {
            String line = (String) it2.next();
            int length = line.length();
            int indent = 0;
            while (true) {
                if (indent >= length) {
                    indent = -1;
                    break;
                }
                if (!StdlibHelpers.isWhitespace(line.charAt(indent))) {
                    break;
                }
                indent++;
            }
            if (indent == -1) {
                indent = line.length();
            }
            indents.add(Integer.valueOf(indent));
        }
        // Takes the minimum indent. With no non-blank lines it stays null and minIndent falls back
        // to 0, e.g. indents 14, 14 and 16 give 14.
        Iterator it3 = indents.iterator();
        Comparable smallest;
        if (!it3.hasNext()) {
            smallest = null;
        } else {
            smallest = (Comparable) it3.next();
            while (it3.hasNext()) {
                Comparable candidate = (Comparable) it3.next();
                if (smallest.compareTo(candidate) > 0) {
                    smallest = candidate;
                }
            }
        }
        Integer smallestIndent = (Integer) smallest;
        int minIndent;
        if (smallestIndent != null) {
            minIndent = smallestIndent.intValue();
        } else {
            minIndent = 0;
        }
        int length = rawText.length();
        // The choice depends on whether the indent to add is empty; it is, so the first branch is
        // always taken.
        LineTransform transform = "".length() == 0 ? new IdentityLineTransform(1) : new IndentingLineTransform();
        int lastIndex = lines.size() - 1;
        // Strip the common indent and drop blank first and last lines
        List trimmedLines = new ArrayList();
        Iterator it4 = lines.iterator();
        int index = 0;
        while (it4.hasNext()) {
            Object element = it4.next();
            int nextIndex = index + 1;
            // The index turns negative only if the counter wraps past Integer.MAX_VALUE.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String line = (String) element;
            if (index != 0 && index != lastIndex || !StdlibHelpers.isBlank(line)) {
                line.getClass();
                if (minIndent < 0) {
                    String message = "Requested character count " + minIndent + " is less than zero.";
                    throw new IllegalArgumentException(message);
                }
                // coerceAtMost keeps substring in range for lines shorter than the common indent,
                // so the empty middle line simply stays empty.
                String dropped = line.substring(StdlibHelpers.coerceAtMost(minIndent, line.length()));
                dropped.getClass();
                String transformed = (String) transform.apply(dropped);
                // A null from the transform leaves the original, unstripped line in place.
                if (transformed != null) {
                    line = transformed;
                }
            } else {
                line = null;
            }
            if (line != null) {
                trimmedLines.add(line);
            }
            index = nextIndex;
        }
        // Sized to the raw text length, which the joined result cannot exceed when lines are only
        // shortened.
        StringBuilder builder = new StringBuilder(length);
        builder.append("");
        int count = 0;
        for (Object o : trimmedLines) {
            if (++count > 1) {
                builder.append("\n");
            }
            // Every element is a String, so the CharSequence branch is the one taken.
            if (o == null || o instanceof CharSequence) {
                builder.append((CharSequence) o);
                continue;
            }
            if (o instanceof Character) {
                builder.append(((Character) o).charValue());
                continue;
            }
            builder.append(o.toString());
        }
        builder.append("");
        return builder.toString();
    }

}
