/*
 * Stand-in for the Sharp SVG library (com.pixplicity.sharp), written for this project with only the
 * members its callers use. Parsing and drawing are handed on to AndroidSVG (com.caverock.androidsvg);
 * the per-element listener is served by reading the SVG text into a small element tree, reporting
 * each drawable element with its id and fill, and writing the fills the listener changed back into
 * the text before AndroidSVG draws it.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads an SVG file and draws it into a Picture, telling an OnSvgElementListener about each
 * drawable element so that fills can be recoloured by element id.
 */
public class Sharp {

    /** Elements reported to the listener. */
    private static final List<String> REPORTED = Arrays.asList(
            "g", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon", "text", "use");
    /** Elements whose content is not drawn where it stands (definitions, references, metadata). */
    private static final List<String> NOT_DRAWN = Arrays.asList(
            "defs", "clipPath", "mask", "symbol", "pattern", "marker", "linearGradient",
            "radialGradient", "style", "title", "desc", "metadata", "filter");

    private final File mFile;
    private OnSvgElementListener mListener;

    private Sharp(File file) {
        mFile = file;
    }

    /** A loader for the given SVG file; the file is read when the picture is asked for. */
    public static Sharp loadFile(File file) {
        return new Sharp(file);
    }

    /** Sets the listener told about each element at the next drawing. */
    public void setOnElementListener(OnSvgElementListener listener) {
        mListener = listener;
    }

    /**
     * Reads and draws the SVG and hands the picture to the callback, on the calling thread.
     * Throws an unchecked exception when the file cannot be read or parsed.
     */
    public void getSharpPicture(PictureCallback callback) {
        callback.onPictureReady(new SharpPicture(draw()));
    }

    /** Receives the drawn picture. */
    public interface PictureCallback {
        void onPictureReady(SharpPicture picture);
    }

    /** Draws the file into a Picture, calling the listener around and for each element. */
    private Picture draw() {
        try {
            String text = readText(mFile);
            SVG svg = SVG.getFromString(text);
            RectF bounds = documentBounds(svg);
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording((int) bounds.width(), (int) bounds.height());
            List<Node> reported = new ArrayList<>();
            List<FillPaint> paints = new ArrayList<>();
            if (mListener != null) {
                mListener.onSvgStart(canvas, bounds);
                Node document = parse(text);
                List<Rule> rules = new ArrayList<>();
                collectRules(document, rules);
                List<Node> elements = new ArrayList<>();
                collectReported(document, elements);
                boolean changed = false;
                for (Node node : elements) {
                    if (!node.attached()) {
                        continue;
                    }
                    Integer fill = colour(lookup(node, "fill", rules), node, rules);
                    FillPaint paint = fill == null ? null : new FillPaint(fill);
                    Node kept = mListener.onSvgElement(node.attr("id"), node, null, canvas, bounds, paint);
                    if (kept == null) {
                        node.parent.children.remove(node);
                        node.parent = null;
                        changed = true;
                        continue;
                    }
                    if (paint != null && paint.changed) {
                        setFill(node, paint.getColor());
                        changed = true;
                    }
                    reported.add(node);
                    paints.add(paint);
                }
                if (changed) {
                    svg = SVG.getFromString(document.toXml());
                }
            }
            svg.renderToCanvas(canvas, bounds);
            if (mListener != null) {
                for (int i = 0; i < reported.size(); i++) {
                    mListener.onSvgElementDrawn(reported.get(i).attr("id"), reported.get(i), canvas, paints.get(i));
                }
                mListener.onSvgEnd(canvas, bounds);
            }
            picture.endRecording();
            return picture;
        } catch (IOException | SVGParseException | XmlPullParserException e) {
            throw new IllegalStateException("Cannot draw SVG " + mFile, e);
        }
    }

    /** The picture size: the document's width and height, else its viewBox, else 512 square. */
    private static RectF documentBounds(SVG svg) {
        float w = svg.getDocumentWidth();
        float h = svg.getDocumentHeight();
        RectF box = svg.getDocumentViewBox();
        if (box != null && box.width() > 0 && box.height() > 0) {
            if (w <= 0 && h <= 0) {
                w = box.width();
                h = box.height();
            } else if (w <= 0) {
                w = h * box.width() / box.height();
            } else if (h <= 0) {
                h = w * box.height() / box.width();
            }
        }
        if (w <= 0) {
            w = 512;
        }
        if (h <= 0) {
            h = 512;
        }
        return new RectF(0, 0, (float) Math.ceil(w), (float) Math.ceil(h));
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Reads the SVG text into a tree of Nodes under a document node. */
    private static Node parse(String text) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, true);
        } catch (XmlPullParserException ignored) {
            // entities of an internal DTD then stay unresolved
        }
        parser.setInput(new StringReader(text));
        Node document = new Node(null);
        Node current = document;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                Node node = new Node(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.attributes.add(new String[]{parser.getAttributeName(i), parser.getAttributeValue(i)});
                }
                node.parent = current;
                current.children.add(node);
                current = node;
            } else if (event == XmlPullParser.END_TAG) {
                current = current.parent;
            } else if (event == XmlPullParser.TEXT && current != document) {
                current.children.add(parser.getText());
            }
        }
        return document;
    }

    /** Adds the elements to report, in document order, skipping content that is not drawn. */
    private static void collectReported(Node node, List<Node> out) {
        for (Object child : node.children) {
            if (child instanceof Node) {
                Node element = (Node) child;
                if (NOT_DRAWN.contains(element.local())) {
                    continue;
                }
                if (REPORTED.contains(element.local())) {
                    out.add(element);
                }
                collectReported(element, out);
            }
        }
    }

    /** Reads the simple rules (tag, .class, #id selectors) of every style element. */
    private static void collectRules(Node node, List<Rule> out) {
        for (Object child : node.children) {
            if (!(child instanceof Node)) {
                continue;
            }
            Node element = (Node) child;
            if ("style".equals(element.local())) {
                StringBuilder css = new StringBuilder();
                for (Object text : element.children) {
                    if (text instanceof String) {
                        css.append(text);
                    }
                }
                String sheet = css.toString().replaceAll("(?s)/\\*.*?\\*/", "");
                for (String block : sheet.split("}")) {
                    int open = block.indexOf('{');
                    if (open < 0 || block.trim().startsWith("@")) {
                        continue;
                    }
                    Map<String, String> declarations = declarations(block.substring(open + 1));
                    for (String selector : block.substring(0, open).split(",")) {
                        Rule rule = Rule.of(selector, declarations);
                        if (rule != null) {
                            out.add(rule);
                        }
                    }
                }
            } else {
                collectRules(element, out);
            }
        }
    }

    /** The value of an inherited property for the node: its own, else its nearest ancestor's. */
    private static String lookup(Node node, String property, List<Rule> rules) {
        for (Node n = node; n != null && n.name != null; n = n.parent) {
            String value = own(n, property, rules);
            if (value != null && !"inherit".equals(value)) {
                return value;
            }
        }
        return null;
    }

    /** The node's own value of a property: style attribute, then style sheet, then attribute. */
    private static String own(Node node, String property, List<Rule> rules) {
        String value = declarations(node.attr("style")).get(property);
        if (value != null) {
            return value;
        }
        int best = -1;
        for (Rule rule : rules) {
            String ruled = rule.declarations.get(property);
            if (ruled != null && rule.specificity >= best && rule.matches(node)) {
                value = ruled;
                best = rule.specificity;
            }
        }
        if (value != null) {
            return value;
        }
        value = node.attr(property);
        return value == null ? null : value.trim();
    }

    /** The colour a fill value paints with, or null for no fill; black when nothing is given. */
    private static Integer colour(String value, Node node, List<Rule> rules) {
        if (value == null) {
            return Color.BLACK;
        }
        String v = value.trim();
        if (v.equals("none") || v.equals("transparent")) {
            return null;
        }
        if (v.startsWith("url(")) {
            int close = v.indexOf(')');
            v = close < 0 ? "" : v.substring(close + 1).trim();
            if (v.isEmpty() || v.equals("none")) {
                return Color.BLACK;
            }
        }
        if (v.equalsIgnoreCase("currentColor")) {
            String current = lookup(node, "color", rules);
            v = current == null || current.equalsIgnoreCase("currentColor") ? "black" : current.trim();
        }
        return parseColour(v);
    }

    /** Parses #rgb, #rrggbb, rgb(r,g,b) (numbers or percentages) and colour names; else black. */
    private static int parseColour(String v) {
        try {
            if (v.startsWith("#") && v.length() == 4) {
                return Color.rgb(Integer.parseInt(v.substring(1, 2), 16) * 17,
                        Integer.parseInt(v.substring(2, 3), 16) * 17,
                        Integer.parseInt(v.substring(3, 4), 16) * 17);
            }
            if (v.startsWith("#")) {
                return Color.parseColor(v.length() > 7 ? v.substring(0, 7) : v);
            }
            if (v.toLowerCase(Locale.US).startsWith("rgb")) {
                String[] parts = v.substring(v.indexOf('(') + 1, v.indexOf(')')).split(",");
                int[] c = new int[3];
                for (int i = 0; i < 3; i++) {
                    String p = parts[i].trim();
                    float f = p.endsWith("%") ? Float.parseFloat(p.substring(0, p.length() - 1)) * 2.55f : Float.parseFloat(p);
                    c[i] = Math.max(0, Math.min(255, Math.round(f)));
                }
                return Color.rgb(c[0], c[1], c[2]);
            }
            return Color.parseColor(v.toLowerCase(Locale.US));
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /** Writes the colour as the node's fill in its style attribute, which outranks the rest. */
    private static void setFill(Node node, int colour) {
        Map<String, String> style = declarations(node.attr("style"));
        style.put("fill", String.format("#%06X", 0xFFFFFF & colour));
        if (Color.alpha(colour) < 255) {
            style.put("fill-opacity", String.valueOf(Color.alpha(colour) / 255f));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : style.entrySet()) {
            text.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
        }
        node.setAttr("style", text.toString());
    }

    /** Parses "name: value; ..." into an ordered map (names lower-case, !important dropped). */
    private static Map<String, String> declarations(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String declaration : text.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                String value = declaration.substring(colon + 1).replace("!important", "").trim();
                map.put(declaration.substring(0, colon).trim().toLowerCase(Locale.US), value);
            }
        }
        return map;
    }

    /** The paint handed to the listener; remembers whether its colour was set. */
    private static class FillPaint extends Paint {
        boolean changed;

        FillPaint(int colour) {
            super(Paint.ANTI_ALIAS_FLAG);
            setStyle(Paint.Style.FILL);
            super.setColor(colour);
        }

        @Override
        public void setColor(int color) {
            super.setColor(color);
            changed = true;
        }
    }

    /** A style sheet rule with one simple selector (tag, classes, id) matched on the element itself. */
    private static class Rule {
        String tag;
        String id;
        final List<String> classes = new ArrayList<>();
        int specificity;
        Map<String, String> declarations;

        static Rule of(String selector, Map<String, String> declarations) {
            String[] steps = selector.trim().split("[\\s>+~]+");
            String last = steps[steps.length - 1];
            if (last.isEmpty() || last.contains(":") || last.contains("[")) {
                return null;
            }
            Rule rule = new Rule();
            rule.declarations = declarations;
            for (String part : last.split("(?=[.#])")) {
                if (part.startsWith("#")) {
                    rule.id = part.substring(1);
                    rule.specificity += 100;
                } else if (part.startsWith(".")) {
                    rule.classes.add(part.substring(1));
                    rule.specificity += 10;
                } else if (!part.equals("*") && !part.isEmpty()) {
                    rule.tag = part;
                    rule.specificity += 1;
                }
            }
            return rule;
        }

        boolean matches(Node node) {
            if (tag != null && !tag.equals(node.local())) {
                return false;
            }
            if (id != null && !id.equals(node.attr("id"))) {
                return false;
            }
            List<String> nodeClasses = Arrays.asList(String.valueOf(node.attr("class")).trim().split("\\s+"));
            return nodeClasses.containsAll(classes);
        }
    }

    /** An element of the SVG text (name null for the document), with its attributes in order. */
    private static class Node {
        final String name;
        final List<String[]> attributes = new ArrayList<>();
        final List<Object> children = new ArrayList<>();
        Node parent;

        Node(String name) {
            this.name = name;
        }

        String local() {
            return name.substring(name.indexOf(':') + 1);
        }

        String attr(String attribute) {
            for (String[] a : attributes) {
                if (a[0].equals(attribute)) {
                    return a[1];
                }
            }
            return null;
        }

        void setAttr(String attribute, String value) {
            for (String[] a : attributes) {
                if (a[0].equals(attribute)) {
                    a[1] = value;
                    return;
                }
            }
            attributes.add(new String[]{attribute, value});
        }

        /** Whether the node still hangs under the document (its own or an ancestor's removal). */
        boolean attached() {
            Node n = this;
            while (n.parent != null) {
                n = n.parent;
            }
            return n.name == null;
        }

        String toXml() {
            StringBuilder out = new StringBuilder();
            write(out);
            return out.toString();
        }

        private void write(StringBuilder out) {
            if (name != null) {
                out.append('<').append(name);
                for (String[] a : attributes) {
                    out.append(' ').append(a[0]).append("=\"").append(escape(a[1], true)).append('"');
                }
                if (children.isEmpty()) {
                    out.append("/>");
                    return;
                }
                out.append('>');
            }
            for (Object child : children) {
                if (child instanceof Node) {
                    ((Node) child).write(out);
                } else {
                    out.append(escape((String) child, false));
                }
            }
            if (name != null) {
                out.append("</").append(name).append('>');
            }
        }

        private static String escape(String text, boolean attribute) {
            String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            return attribute ? s.replace("\"", "&quot;") : s;
        }
    }
}
