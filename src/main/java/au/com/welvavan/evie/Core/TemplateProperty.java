package au.com.welvavan.evie.Core;

/**
 * One text of a template's subheader: the module field (key) it shows, where the value comes from
 * (type: 100 the module's own field, 102 its start and end time, 109 the parent module's field)
 * and how it is shown (format: 100 title, 101/103 subtitle, 102 italic, 201/202 date, 104 time).
 */
public class TemplateProperty {

    public int key;
    public int type;
    public int format;

    public TemplateProperty(int key, int type, int format) {
        this.key = key;
        this.type = type;
        this.format = format;
    }
}
