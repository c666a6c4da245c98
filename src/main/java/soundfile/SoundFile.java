package soundfile;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * A decoded audio file for the ringtone cutter. The file is decoded through FFmpeg to 16-bit PCM,
 * and the samples are grouped into frames of {@link #SAMPLES_PER_FRAME} samples. Each frame keeps
 * one gain (the loudest sample of its first channel), which is what the waveform draws.
 */
public class SoundFile {

    /** Number of samples (per channel) in one waveform frame. */
    public static final int SAMPLES_PER_FRAME = 1024;

    /** Extensions that FFmpeg is asked to decode. Any other file is refused. */
    private static final String[] EXTENSIONS = {"mp3", "wav", "m4a", "aac", "ogg", "3gp", "3gpp", "amr", "mp4"};

    /** Reports the decoding progress; returning false stops the decoding. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private final File inputFile;
    private String codecName;
    private int sampleRate;
    private int channels;
    private int numFrames;
    private int[] frameGains;

    private SoundFile(File inputFile) {
        this.inputFile = inputFile;
    }

    /**
     * Decodes the file at the given path. Returns null when its extension is missing or not one
     * of the decodable ones; throws when the file is missing or cannot be decoded.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        String ext = extensionOf(file.getName());
        if (ext == null) {
            return null;
        }
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        SoundFile soundFile = new SoundFile(file);
        soundFile.codecName = ext.toUpperCase(Locale.US);
        soundFile.readFile(listener);
        return soundFile;
    }

    /** Returns the lower-case extension of a name if it is a decodable one, else null. */
    private static String extensionOf(String name) {
        String[] parts = name.toLowerCase(Locale.US).split("\\.");
        if (parts.length < 2) {
            return null;
        }
        String ext = parts[parts.length - 1];
        for (String known : EXTENSIONS) {
            if (known.equals(ext)) {
                return ext;
            }
        }
        return null;
    }

    private void readFile(ProgressListener listener) throws IOException {
        File wav = File.createTempFile("decode", ".wav");
        try {
            FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                    "-y", "-i", inputFile.getAbsolutePath(), "-vn", "-acodec", "pcm_s16le", "-f", "wav",
                    wav.getAbsolutePath()});
            if (!ReturnCode.isSuccess(session.getReturnCode())) {
                throw new IOException("Cannot decode " + inputFile);
            }
            readWav(wav, listener);
        } finally {
            wav.delete();
        }
    }

    /** Reads the PCM data of a WAV file written by FFmpeg and keeps one gain per frame. */
    private void readWav(File wav, ProgressListener listener) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] header = new byte[12];
            in.readFully(header);
            if (header[0] != 'R' || header[8] != 'W') {
                throw new IOException("Not a WAV file");
            }
            long dataStart = -1;
            long dataSize = 0;
            byte[] chunk = new byte[8];
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4, 4) & 0xFFFFFFFFL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[(int) size];
                    in.readFully(fmt);
                    channels = (int) littleEndian(fmt, 2, 2);
                    sampleRate = (int) littleEndian(fmt, 4, 4);
                } else if (id.equals("data")) {
                    dataStart = in.getFilePointer();
                    dataSize = Math.min(size, in.length() - dataStart);
                    break;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (dataStart < 0 || channels <= 0 || sampleRate <= 0) {
                throw new IOException("No audio data in " + inputFile);
            }
            int frameBytes = SAMPLES_PER_FRAME * 2 * channels;
            int totalFrames = (int) ((dataSize + frameBytes - 1) / frameBytes);
            frameGains = new int[totalFrames];
            byte[] buffer = new byte[frameBytes];
            int frame = 0;
            for (; frame < totalFrames; frame++) {
                int read = (int) Math.min(frameBytes, dataSize - (long) frame * frameBytes);
                in.readFully(buffer, 0, read);
                int gain = 0;
                for (int i = 0; i + 1 < read; i += 2 * channels) {
                    gain = Math.max(gain, Math.abs((short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8))));
                }
                frameGains[frame] = (int) Math.sqrt(gain);
                if (listener != null && frame % 64 == 0
                        && !listener.reportProgress((double) frame / totalFrames)) {
                    break;
                }
            }
            numFrames = frame;
        }
    }

    private static long littleEndian(byte[] b, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (b[offset + i] & 0xFF);
        }
        return value;
    }

    public String getCodecName() {
        return codecName;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Average bit rate of the original file in kbps. */
    public int getBitrate() {
        double seconds = (double) numFrames * SAMPLES_PER_FRAME / sampleRate;
        return seconds > 0 ? (int) (inputFile.length() * 8 / seconds / 1000) : 0;
    }

    /**
     * Byte offset of a frame in the original file, estimated from its average bit rate, or -1 for
     * a frame outside the file.
     */
    public int frameToOffset(int frame) {
        if (frame < 0 || frame > numFrames || numFrames == 0) {
            return -1;
        }
        return (int) (inputFile.length() * frame / numFrames);
    }

    /**
     * Writes numFrames frames starting at startFrame to the given file, encoded in the format
     * its extension names.
     */
    public void saveSegment(File outFile, int startFrame, int numFrames) throws IOException {
        double start = (double) startFrame * SAMPLES_PER_FRAME / sampleRate;
        double length = (double) numFrames * SAMPLES_PER_FRAME / sampleRate;
        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                "-y", "-i", inputFile.getAbsolutePath(), "-vn",
                "-ss", String.format(Locale.US, "%.3f", start),
                "-t", String.format(Locale.US, "%.3f", length), outFile.getAbsolutePath()});
        if (!ReturnCode.isSuccess(session.getReturnCode()) || !outFile.exists()) {
            throw new IOException("Cannot write " + outFile);
        }
    }
}
