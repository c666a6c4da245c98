package audio;

/**
 * A ringtone bundled under assets/ringtones/. Its file name is also the title shown in the list.
 */
public class MusicItem {

    private final String fileName;

    public MusicItem(String fileName) {
        this.fileName = fileName;
    }

    /** Returns the file name under assets/ringtones/. */
    public String getFileName() {
        return fileName;
    }
}
