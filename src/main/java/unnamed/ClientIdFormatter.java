/*
 * Joins thirteen ClientIds values into one string and splits it into lines. It then removes the
 * smallest leading-whitespace width found among non-blank lines from each line. A blank first or
 * last line is dropped, and the rest are joined with "\n".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ClientIdFormatter implements LazyValue {
    @Override
    public final Object get() {
        // The "" pieces add nothing, so the result is just the thirteen values back to back.
        String str = "" + ClientIds.chromeClientId() + "" + ClientIds.playtxClientId() + "" + ClientIds.marketClientId() + "" + ClientIds.playaxClientId() + "" + ClientIds.youtubeClientId() + "" + ClientIds.clientId() + "" + ClientIds.voicesearchClientId() + "" + ClientIds.searchClientId() + "" + ClientIds.walletClientId() + "" + ClientIds.shopperClientId() + "" + ClientIds.mapsClientId() + "" + ClientIds.program2ClientId() + "" + ClientIds.programClientId() + "";
        CharSequence text = new LineSequence(str).text;
        Iterator it = new TextLineIterator(text);
        List lines;
        // The lines become an empty list for no lines, a one-element list for one line, or an
        // ArrayList holding every line.
        if (!it.hasNext()) {
            lines = EmptyReadOnlyList.INSTANCE;
        } else {
            Object next = it.next();
            if (!it.hasNext()) {
                lines = CollectionUtils.listOfSingle(next);
            } else {
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(next);
                while (it.hasNext()) {
                    arrayList2.add(it.next());
                }
                lines = arrayList2;
            }
        }
        ArrayList arrayList3 = new ArrayList();
        Iterator it2 = lines.iterator();
        while (it2.hasNext()) {
            Object next2 = it2.next();
            if (!StringUtils.isBlank((String) next2)) {
                arrayList3.add(next2);
            }
        }
        // Leading whitespace width of every non-blank line.
        ArrayList arrayList4 = new ArrayList(CollectionUtils.sizeHint(arrayList3));
        Iterator it3 = arrayList3.iterator();
        while (it3.hasNext()) {
            String line = (String) it3.next();
            int length = line.length();
            int indent = 0;
            while (true) {
                // If no non-whitespace character is found, the width becomes the whole line
                // length.
                if (indent >= length) {
                    indent = -1;
                    break;
                }
                if (!StringUtils.isWhitespace(line.charAt(indent))) {
                    break;
                }
                indent++;
            }
            if (indent == -1) {
                indent = line.length();
            }
            arrayList4.add(Integer.valueOf(indent));
        }
        // Takes the smallest width, for example 2 from widths 4, 2 and 6. With no non-blank lines
        // the result is null, which becomes 0 below.
        Iterator it4 = arrayList4.iterator();
        Comparable comparable;
        if (!it4.hasNext()) {
            comparable = null;
        } else {
            comparable = (Comparable) it4.next();
            while (it4.hasNext()) {
                Comparable comparable2 = (Comparable) it4.next();
                if (comparable.compareTo(comparable2) > 0) {
                    comparable = comparable2;
                }
            }
        }
        Integer num = (Integer) comparable;
        int intValue = num != null ? num : 0;
        int length2 = str.length();
        lines.size();
        UnaryFunction lineFunction = "".length() == 0 ? new KeepLineFunction(1) : new PrefixLineFunction(0);
        int lastIndex = lines.size() - 1;
        Collection<String> arrayList5 = new ArrayList<>();
        int index = 0;
        for (Object next3 : lines) {
            int nextIndex = index + 1;
            if (index < 0) {
                throw new ArithmeticException("");
            }
            String line = (String) next3;
            // Blank first and last lines are dropped; every other line loses the common indent.
            if ((index != 0 && index != lastIndex) || !StringUtils.isBlank(line)) {
                line.getClass();
                if (intValue < 0) {
                    String message = MessageText.build(intValue, "", "");
                    throw new IllegalArgumentException(message);
                }
                // coerceAtMost stops the cut at the line length. With a common indent of 2, "
                // x" becomes "  x", and a one-character line becomes "".
                String substring = line.substring(CollectionUtils.coerceAtMost(intValue, line.length()));
                substring.getClass();
                String transformed = (String) lineFunction.invoke(substring);
                // When the line function returns null, line keeps its original text rather than
                // the cut text.
                if (transformed != null) {
                    line = transformed;
                }
            } else {
                line = null;
            }
            if (line != null) {
                arrayList5.add(line);
            }
            index = nextIndex;
        }
        StringBuilder sb = new StringBuilder(length2);
        // Lines are joined with "\n" only, with no prefix or suffix.
        CollectionUtils.joinTo(arrayList5, sb, "\n", "", "", null);
        return sb.toString();
    }
}
