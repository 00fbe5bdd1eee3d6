package com.ixvozo.lockscreen.ui.list;

/**
 * Settings item 
 *
 */
public class SettingsItem {
    /**
     * Read directly by SettingsAdapter. A non-empty subtitle renders the item as a section header,
     * and a null checked means no checkbox.
     */
    String title;
    String subtitle;
    Boolean checked;
    private String summary;

    /**
     * @return the checked
     */
    public Boolean getChecked() {
        return checked;
    }

    /**
     * @param checked
     *            the checked to set
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @param subtitle
     *            the subtitle to set
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @param summary
     *            the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }
}
