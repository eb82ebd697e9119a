package aero.developer.aca.foo.objects;

/**
 * One way of getting to or leaving the airport: a localized title and the name of its icon.
 */
public class GettingLeaving {
    private String title;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
