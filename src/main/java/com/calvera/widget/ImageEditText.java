/*
 * Text field that embeds images as inline drawables and turns its content back into plain text
 * with image names. appendImage inserts an img tag whose source is a drawable resource id, and the
 * ImageGetter built in init loads that resource. getResolveString turns the editable into HTML,
 * converts numeric character entities back to characters, and replaces each image tag in every
 * paragraph with a name from Expression. The paragraphs become lines joined by newlines.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calvera.bean.Expression;
import com.calvera.filter.ConfigUtils;

import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;

public class ImageEditText extends EditText {

    /**
     * Resolves an img source string as an integer drawable resource id, with bounds set to the
     * drawable's intrinsic size.
     */
    private Html.ImageGetter getter;

    public ImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * 插入图片
     */
    public void appendImage(String url, int index) {
        // url must be the decimal id of a drawable resource, since the getter parses it with
        // Integer.parseInt.
        Spanned s = Html.fromHtml( "<img src='" + url + "'/>", getter, null);
        getText().insert(index, s);
    }

    /**
     * 删除一个图片
     */
    public void delete(int index) {
        // Removes the single character before index; an inserted image occupies one character.
        getText().delete(index - 1, index);
    }

    public String getResolveString() {

        Editable editable = getText();

        // Blank or whitespace-only text gives an empty string rather than null.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            return "";
        }

        String html = Html.toHtml(editable);

        // Html.toHtml writes non-ASCII characters as numeric entities, and they are turned back
        // into characters here.
        html = unicodeHtml(html);

        List<Element> parentElements = new Source(html)
                .getAllElements(HTMLElementName.P);

        if (parentElements != null) {
            try {
                StringBuilder sb = new StringBuilder();
                for (int i1 = 0; i1 < parentElements.size(); i1++) {
                    Element childElement = parentElements.get(i1);
                    String str = ConfigUtils.escapeHtml(childElement.getContent().toString());
                    List<Element> elements = new Source(str).getAllElements();

                    for (Element e : elements) {

                        if (e.getName().equals(HTMLElementName.IMG)) {
                            // The src holds the resource id written by appendImage; a non-numeric
                            // src throws and makes the method return null.
                            int field = Integer.parseInt(e.getAttributeValue("src"));
                            String v = e.toString();
                            String name = Expression.getInstance().getDrawableName(field);
                            // Every occurrence of the tag's text in the paragraph is replaced by
                            // the drawable name.
                            str = str.replace(v, name);
                        }
                    }
                    sb.append(str);
                    // Paragraphs are joined with a newline, with none after the last.
                    if (i1 != parentElements.size() - 1) {
                        sb.append("\n");
                    }
                }
                return sb.toString();
            } catch (Exception e) {
                // Any failure gives null, unlike the empty string returned for blank input.
                e.printStackTrace();
            }
        }
        return null;
    }

    private void init(Context context) {
        getter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {

                Drawable d = getResources().getDrawable(Integer.parseInt(source));

                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                return d;
            }
        };

    }

    /**
     * html的数字字符实体转换为字符
     * @param theString
     * @return
     */
    @SuppressLint("UseValueOf")
    private  String unicodeHtml(String theString){

        // Null or empty input is returned unchanged.
        if(theString==null||theString.length()==0) return theString;

        int theLength = theString.length();

        StringBuffer resultBuffer=new StringBuffer();

        int indexS=0,indexE=0;

        // Walks from one entity to the next, copying the text between them; e.g. "a&#x41;b": the
        // prefix "a" is copied, "x41" is read as hex 65 and appended as 'A', then the tail "b" is
        // copied, giving "aAb".
        while(indexS>-1){

            if(indexS==0){

                indexS=theString.indexOf("&#");

                if(indexS>0){

                    resultBuffer.append(theString.substring(0, indexS));
                }


                // With no entity at all, the input is returned as is.
                if(indexS==-1)

                    return theString;

            }

            indexE=theString.indexOf(";",indexS+2);


            if(indexE!=-1){

                String unicodeStr=theString.substring(indexS+2, indexE);


                // A leading x or X marks a hexadecimal entity; otherwise the digits are read as
                // decimal.
                char s=unicodeStr.charAt(0);


                int i=10;

                //这里判断 进制的表达位置;&#x81ea; 为16进制; &#38899; 为10进制;


                if(s=='X'||s=='x'){

                    i=16;

                    unicodeStr=unicodeStr.substring(1);

                }


                try {

                    int letter = Integer.parseInt(unicodeStr, i);

                    // appendCodePoint also handles code points above the 16-bit range by writing a
                    // surrogate pair.
                    resultBuffer.appendCodePoint(letter);

                } catch (NumberFormatException e) {

                    // An entity that cannot be parsed is dropped from the output.
                    e.printStackTrace();
                }


            }


            indexS=theString.indexOf("&#",indexE);

            // Copies only the text that lies between this entity's ';' and the next '&#'.
            if(indexS-indexE>1){

                resultBuffer.append(theString.substring(indexE+1, indexS));

            }


            // After the last entity, the rest of the string is copied, if there is any.
            if(indexS==-1){

                if(indexE+1!=theLength)

                    resultBuffer.append(theString.substring(indexE+1, theLength));

            }
        }

        return resultBuffer.toString();

    }

}
