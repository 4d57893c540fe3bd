/*
 * Renders a message as indented text by reflection. printMessage gathers a message's public
 * no-argument getters and has-methods plus all setter names, picks the fields to emit in sorted
 * getter-name order, then adds extensions and unknown fields. printField writes each value,
 * expanding lists and maps into repeated entries and recursing into nested messages and map
 * entries with the indent raised by two.
 */
package app.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Prints message objects in a text format.
 */
final class TextFormatPrinter {
  /** Helper class.  This class should never be instantiated. */
  private TextFormatPrinter() {
    super();
  }

  /**
   * Fixed run of 80 spaces that appendIndent copies from in chunks.
   */
  public static final char[] SPACES;
  static {
    SPACES = new char[80];
    Arrays.fill(SPACES, ' ');
  }

  public static void appendIndent(int indent, StringBuilder sb) {
    // Appends up to 80 spaces per pass, so an indent of 170 becomes 80, 80 and 10; a zero or
    // negative indent adds nothing.
    while (indent > 0) {
      int stepSize = Math.min(SPACES.length, indent);
      sb.append(SPACES, 0, stepSize);
      indent -= stepSize;
    }
  }

  public static void printField(StringBuilder sb, int indent, String name, Object value) {
    // Each list element or map entry is printed under the same field name, so a three-element list
    // yields three lines.
    if (value instanceof List<?>) {
      for (Object item : (List<?>) value) {
        printField(sb, indent, name, item);
      }
    } else if (value instanceof Map<?, ?>) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        printField(sb, indent, name, entry);
      }
    } else {
      sb.append("\n");
      appendIndent(indent, sb);

      // Convert the name to lower_underscore.
      if (!name.isEmpty()) {
        StringBuilder nameStringBuilder = new StringBuilder();
        // The first character is lowered without an underscore, so fooBar and FooBar both become
        // foo_bar. Names with no capitals, such as unknown-field numbers, pass through unchanged.
        nameStringBuilder.append(Character.toLowerCase(name.charAt(0)));
        for (int i = 1; i < name.length(); i++) {
          char c = name.charAt(i);
          if (Character.isUpperCase(c)) {
            nameStringBuilder.append("_");
          }
          nameStringBuilder.append(Character.toLowerCase(c));
        }
        name = nameStringBuilder.toString();
      }
      sb.append(name);

      if (value instanceof String) {
        // Strings are encoded with TextEncoding.CHARSET and escaped as bytes, matching the
        // ByteSequence branch.
        sb.append(": \"")
            .append(TextEscaper.escape(
                new ByteSequence.Literal(((String) value).getBytes(TextEncoding.CHARSET))))
            .append('"');
      } else if (value instanceof ByteSequence) {
        sb.append(": \"").append(TextEscaper.escape((ByteSequence) value)).append('"');
      } else if (value instanceof LiteMessage) {
        sb.append(" {");
        printMessage((LiteMessage) value, sb, indent + 2);
        sb.append("\n");
        appendIndent(indent, sb);
        sb.append("}");
      } else if (value instanceof Map.Entry<?, ?>) {
        // Map entries print as a nested block with key and value lines.
        sb.append(" {");
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
        printField(sb, indent + 2, "key", entry.getKey());
        printField(sb, indent + 2, "value", entry.getValue());
        sb.append("\n");
        appendIndent(indent, sb);
        sb.append("}");
      } else {
        // Any other type, null included, goes through StringBuilder.append(Object).
        sb.append(": ").append(value);
      }
    }
  }

  /** Outputs a textual representation of the supplied message into the builder. */
  public static void printMessage(LiteMessage message, StringBuilder sb, int indent) {
    // The TreeMap orders fields by getter name; the setter and has-method tables are only looked
    // up.
    Map<String, Method> getters =
        new TreeMap<String, Method>();
    Set<String> setters = new HashSet<String>();
    Map<String, Method> hasMethods =
        new HashMap<String, Method>();

    for (Method method : message.getClass().getDeclaredMethods()) {
      if (Modifier.isStatic(method.getModifiers())) {
        continue;
      }
      if (method.getName().length() < 3) {
        continue;
      }
      // Setters are recorded before the public and no-parameter checks, since a setter takes an
      // argument and only its name is needed.
      if (method.getName().startsWith("set")) {
        setters.add(method.getName());
        continue;
      }

      if (!Modifier.isPublic(method.getModifiers())) {
        continue;
      }
      if (method.getParameterTypes().length != 0) {
        continue;
      }
      if (method.getName().startsWith("has")) {
        hasMethods.put(method.getName(), method);
        continue;
      }
      if (method.getName().startsWith("get")) {
        getters.put(method.getName(), method);
      }
    }

    for (Map.Entry<String, Method> getterPair : getters.entrySet()) {
      String name = getterPair.getKey().substring(3);

      // A List-returning getter prints without the List suffix, so getItemsList prints as items;
      // OrBuilderList getters and a bare getList are excluded here.
      if (name.endsWith("List")
          && !name.endsWith("OrBuilderList")
          && !name.equals("List")) {
        Method getter = getterPair.getValue();
        if (getter != null && getter.getReturnType().equals(List.class)) {
          printField(
              sb, indent, name.substring(0, name.length() - 4), LiteMessage.invokeGetter(getter, message));
          continue;
        }
      }

      // Map getters likewise drop the Map suffix, but only when public and not deprecated.
      if (name.endsWith("Map") && !name.equals("Map")) {
        Method getter = getterPair.getValue();
        if (getter != null
            && getter.getReturnType().equals(Map.class)
            && !getter.isAnnotationPresent(Deprecated.class)
            && Modifier.isPublic(getter.getModifiers())) {
          printField(sb, indent, name.substring(0, name.length() - 3), LiteMessage.invokeGetter(getter, message));
          continue;
        }
      }

      // From here on, only getters with a matching setter name are printed.
      if (!setters.contains("set" + name)) {
        continue;
      }

      // getFooBytes is skipped when getFoo exists, so the same field is not printed in both forms.
      if (name.endsWith("Bytes") && getters.containsKey("get" + name.substring(0, name.length() - 5))) {
        continue;
      }

      Method getter = getterPair.getValue();
      Method hasMethod = hasMethods.get("has" + name);
      if (getter != null) {
        Object value = LiteMessage.invokeGetter(getter, message);

        boolean printField;
        if (hasMethod == null) {
          // Without a has-method, only values that differ from the default are printed.
          boolean isDefault = false;
          if (value instanceof Boolean) {
            isDefault = !(Boolean) value;
          } else if (value instanceof Integer) {
            isDefault = ((Integer) value).intValue() == 0;
          } else if (value instanceof Float) {
            // Raw bits are compared, so 0.0 counts as default but -0.0 is printed.
            isDefault = Float.floatToRawIntBits(((Float) value).floatValue()) == 0;
          } else if (value instanceof Double) {
            isDefault = Double.doubleToRawLongBits((Double) value) == 0;
          } else if (value instanceof String) {
            isDefault = value.equals("");
          } else if (value instanceof ByteSequence) {
            isDefault = value.equals(ByteSequence.EMPTY);
          } else if (value instanceof DefaultInstanceProvider) {
            isDefault = value == ((DefaultInstanceProvider) value).defaultInstance(); // Per-instance default.
          } else if (value instanceof Enum) {
            // The first enum constant counts as the default.
            isDefault = ((Enum<?>) value).ordinal() == 0;
          }
          // Types not listed above are never treated as default and are always printed.
          printField = !isDefault;
        } else {


          // With a has-method, presence alone decides, so a set field holding a default value
          // still prints.
          printField = (Boolean) LiteMessage.invokeGetter(hasMethod, message);
        }
        if (printField) {
          printField(sb, indent, name, value);
        }
      }
    }

    if (message instanceof LiteMessage.Extendable) {
      Iterator iter = ((LiteMessage.Extendable) message).extensions.entryIterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        // Each extension is labelled with its number rather than a name.
        printField(sb, indent,
            BuilderConcat.appendAll(new StringBuilder("["), ((LiteMessage.ExtensionInfo) entry.getKey()).number, "]"),
            entry.getValue());
      }
    }

    UnknownFields unknownFields = message.unknownFields;
    if (unknownFields != null) {
      int i = 0;
      while (i < unknownFields.count) {

        // Shifting off the low three bits turns a tag into the printed name, so a tag of 26 prints
        // as 3.
        printField(sb, indent, String.valueOf(unknownFields.tags[i] >>> 3), unknownFields.values[i]);

        ++i;
      }
    }

  }
}
