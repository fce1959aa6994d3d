package unnamed;

import java.io.Serializable;

/**
 * A message pushed to the user, with the time it came as "yyyy-MM-dd HH:mm:ss" (so a later time
 * also sorts after an earlier one).
 */
public class PushItem implements Serializable {
    private final String title;
    private final String content;
    private final String time;

    public PushItem(String title, String content, String time) {
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
