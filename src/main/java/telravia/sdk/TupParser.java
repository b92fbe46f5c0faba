/*
 * Turns data objects into a tagged text form by reflection and offers helpers to read that text
 * and check parameters. parseToString wraps the class name around process, which walks each
 * declared field. Strings and ints become escaped text, enums their toString, lists a size element
 * followed by each element's fields, and other objects a nested element. List items get their
 * index as a tag suffix, and nested objects pass that suffix on.
 */
package telravia.sdk;

import telravia.common.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 数据对象与xml之间的转换
 */
public final class TupParser {

    /**
     * Lower bound used by checkInt; -1 itself is accepted.
     */
    public static final int BUTT = -1;

    /** 根据标签截取xml文档中节点的值，默认值为defaultValue */
    public static String findStringElement(String xmlstr,String startTag,String endTag,
            String defaultValue) {
        // Every failure path returns defaultValue: null or empty input, a missing tag, or an end
        // tag that does not come after the start.
        String result = defaultValue;
        if ((xmlstr == null) || (xmlstr.equals(""))) {
            return result;
        }
        int tagStart = xmlstr.indexOf(startTag);
        // The end tag is searched from the start tag's position, so an end tag earlier in the text
        // is skipped. Example: "<a>5</a>" with "<a>" and "</a>" gives tagStart 0, tagEnd 4, result
        // "5".
        int tagEnd = xmlstr.indexOf(endTag,tagStart);
        if ((tagStart == -1) || (tagEnd == -1) || (tagEnd <= tagStart))
            return result;

        result = xmlstr.substring(tagStart + startTag.length(),tagEnd);
        return result;
    }

    /**
     * Keeps only the text after the last dot: "telravia.object.HttpSynSend" becomes
     * "HttpSynSend". A name with no dot is returned unchanged.
     */
    private static String getName(String className) {
        String name = className;
        int lastDot = name.lastIndexOf(".");
        if (lastDot != -1) {
            name = name.substring(lastDot + 1);
        }
        return name;
    }

    /**
     * A num of -1 means no suffix; otherwise num is appended to every tag this object writes, for
     * example headerList item 1 turns field url into <url1>.
     */
    private static String process(Object obj,int num) {
        StringBuilder sb = new StringBuilder();
        if (obj == null) {
            return "";
        }
        try {
            // getDeclaredFields returns only fields declared by this class, so fields inherited
            // from a superclass are not written.
            Field[] fields = obj.getClass().getDeclaredFields();
            String name = null;
            String strNum = null;
            if (num == -1) {
                strNum = "";
            } else {
                strNum = String.valueOf(num);
            }
            for (Field ele : fields) {
                ele.setAccessible(true);// 将对象自身声明的属性设为可访问
                // Field names contain no dots, so getName leaves them unchanged.
                name = getName(ele.getName());
                // Values go through String.valueOf with & < > escaped, so a null String is written
                // as "null".
                if ((ele.getType() == String.class) || (ele.getType() == int.class)
                        || (ele.getType() == Integer.class)) {
                    sb.append("<" + name + strNum + ">");
                    sb.append(String.valueOf(ele.get(obj)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                    sb.append("</" + name + strNum + ">");

                } else if (ele.getType() == List.class) {
                    // A null list writes neither a size element nor any items.
                    List<?> list = (List<?>) ele.get(obj);
                    if (list != null) {
                        sb.append("<" + name + strNum + "Size" + ">");
                        int size = list.size();
                        sb.append(String.valueOf(size));
                        sb.append("</" + name + strNum + "Size" + ">");
                    }
                    if (list != null) {
                        int inum = 0;
                        // Elements are not wrapped in a tag of their own; their fields appear
                        // directly, told apart by the index suffix 0, 1, 2 and so on.
                        for (Object e : list) {
                            sb.append(process(e,inum));
                            inum = inum + 1;
                        }
                    }

                } else if (Enum.class.isAssignableFrom(ele.getType())) {
                    // A null enum writes an empty element; enum text is not escaped, unlike the
                    // string branch.
                    sb.append("<" + name + strNum + ">");
                    if (ele.get(obj) == null) {
                        sb.append("</" + name + strNum + ">");
                    } else {
                        sb.append(String.valueOf(ele.get(obj)));
                        sb.append("</" + name + strNum + ">");
                    }
                } else {
                    // Turns the suffix back into a number so the nested object keeps the same
                    // index: "" gives -1 and "1" gives 1.
                    int inum = -1;
                    if (!(strNum.trim()).equals("")) {
                        inum = stringToInt(strNum,-1);
                    }
                    sb.append("<" + name + strNum + ">");
                    sb.append(process(ele.get(obj),inum));
                    sb.append("</" + name + strNum + ">");
                }
            }
        } catch (IllegalAccessException e) {
            // The stack trace is printed and the text built up to the failing field is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 将对象转换成要转换字符串类型
     *
     * @param obj 对象
     * @return String
     */
    public static String parseToString(Object obj) {
        // obj must not be null. The result is
        // <tupEvvoVex><ClassName>fields</ClassName></tupEvvoVex>.
        String name = getName(obj.getClass().getName());
        // The top level is processed with -1, so its fields carry no index suffix.
        String openTag = "<" + name + ">";
        String value = process(obj,-1);
        String closeTag = "</" + name + ">";
        StringBuilder sb = new StringBuilder();
        sb.append("<tupEvvoVex>");
        sb.append(openTag);
        sb.append(value);
        sb.append(closeTag);
        sb.append("</tupEvvoVex>");
        return sb.toString();
    }

    /**
     * Rejects only values below -1, for example -2; failures are logged through Log.d, which
     * writes only while logging is on.
     */
    public static boolean checkInt(int id,String name) {
        if (id < BUTT) {
            Log.d("huawei",name + " param is wrong");
            return false;
        }
        return true;
    }

    /**
     * Rejects only the exact empty string; null passes because "".equals(null) is false.
     */
    public static boolean checkString(String id,String name) {
        if (("").equals(id)) {
            Log.d("huawei",name + " param is wrong");
            return false;
        }
        return true;
    }

    /** 将字符串改变成int类型 */
    public static int stringToInt(String source,int defaultValue) {
        // Null, empty, non-numeric and out-of-range input such as "3000000000" all return
        // defaultValue; "12" returns 12.
        if ((source == null) || (source.equals(""))) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** 将字符串转为long */
    public static long stringToLong(String source,long defaultValue) {
        // Same rules as stringToInt, but values up to the long range parse.
        if ((source == null) || (source.equals(""))) {
            return defaultValue;
        }
        try {
            return Long.parseLong(source);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

}
