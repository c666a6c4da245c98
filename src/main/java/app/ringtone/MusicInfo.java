/*
 * Plain holder for a track's duration, id, title, path and source.
 */
package app.ringtone;

public class MusicInfo {
    public long duration;
    public long id;

    public String title;
    public String path;
    public String source;

    public String getTitle() {
        return title;
    }
}
