package au.com.welvavan.evie.Core;

/**
 * One text of a template's subheader: the module field (key) it shows, where the value comes from
 * (type: 100 the module's own field, 102 its start and end time, 109 the parent module's field)
 * and how it is shown (format: 100 title, 101/103 subtitle, 102 italic, 201/202 date, 104 time).
 * Or one section of rows on a module's page (PageFragment), by type: 101 the modules of template
 * key that link to the module (format 100/101 with their picture, 102 with parent and time),
 * 103 those of template key it links to (format 100 with their day and time, 101 plain),
 * 104 one action row (format: its action code), 105 the contact rows (fields 110-116), 106 the
 * module of template key it links to (format 101), 107 its children of template key, 108 its link
 * rows (children of template 10), 110 the interactive-session button, for a module with a value
 * under key.
 */
public class TemplateProperty {

    /**
     * Module field number, or a template number for the section types that name one (101, 103,
     * 106, 107).
     */
    public int key;
    public int type;
    public int format;

    /**
     * Values are kept as given; nothing here checks that type and format fit together.
     */
    public TemplateProperty(int key, int type, int format) {
        this.key = key;
        this.type = type;
        this.format = format;
    }
}
