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
import java.util.List;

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
            "radialGradient", "title", "desc", "metadata", "filter");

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
            if (mListener != null) {
                mListener.onSvgStart(canvas, bounds);
                Node document = parse(text);
                List<Node> elements = new ArrayList<>();
                collectReported(document, elements);
                boolean changed = false;
                for (Node node : elements) {
                    Integer fill = colour(lookup(node));
                    FillPaint paint = fill == null ? null : new FillPaint(fill);
                    mListener.onSvgElement(node.attr("id"), node, null, canvas, bounds, paint);
                    if (paint != null && paint.changed) {
                        node.setAttr("fill", String.format("#%06X", 0xFFFFFF & paint.getColor()));
                        changed = true;
                    }
                    mListener.onSvgElementDrawn(node.attr("id"), node, canvas, paint);
                }
                if (changed) {
                    svg = SVG.getFromString(document.toXml());
                }
            }
            svg.renderToCanvas(canvas, bounds);
            if (mListener != null) {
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

    /** The node's fill: its own attribute, else its nearest ancestor's (as SVG inherits it). */
    private static String lookup(Node node) {
        for (Node n = node; n != null && n.name != null; n = n.parent) {
            String value = n.attr("fill");
            if (value != null && !"inherit".equals(value.trim())) {
                return value.trim();
            }
        }
        return null;
    }

    /** The colour a fill value paints with (#rrggbb or a colour name), null for none; else black. */
    private static Integer colour(String value) {
        if ("none".equals(value) || "transparent".equals(value)) {
            return null;
        }
        try {
            return value == null ? Color.BLACK : Color.parseColor(value);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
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
