// Stand-in for an audio device, which these machines lack: one mixer whose clips, when started,
// write what they were opened with as a numbered WAV file into the game dir, print its name and
// then report STOP, as a clip does when it has played to the end.
package host;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDevice extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("WTD start", "stand-in", "audio device stand-in", "1") {};

    @Override
    public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] {INFO}; }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && info != INFO) throw new IllegalArgumentException("not this device's mixer");
        return proxy(Mixer.class, (self, method, args) -> switch (method.getName()) {
            case "getMixerInfo" -> INFO;
            case "isLineSupported" -> ((Line.Info) args[0]).getLineClass() == Clip.class;
            case "getLine" -> clip();
            default -> null;
        });
    }

    private static Clip clip() {
        List<LineListener> listeners = new ArrayList<>();
        Object[] opened = new Object[2];
        return proxy(Clip.class, (self, method, args) -> {
            switch (method.getName()) {
                case "addLineListener" -> listeners.add((LineListener) args[0]);
                case "open" -> {
                    opened[0] = args[0];
                    opened[1] = Arrays.copyOfRange((byte[]) args[1], (int) args[2], (int) args[2] + (int) args[3]);
                }
                case "start" -> {
                    AudioFormat format = (AudioFormat) opened[0];
                    byte[] data = (byte[]) opened[1];
                    long frames = data.length / format.getFrameSize();
                    Path file = write(new AudioInputStream(new ByteArrayInputStream(data), format, frames));
                    System.out.println("[sound] " + file.getFileName());
                    listeners.forEach(l -> l.update(new LineEvent((Clip) self, LineEvent.Type.STOP, frames)));
                }
                default -> { }
            }
            return null;
        });
    }

    /** Writes the sound as the next numbered file, sound-1.wav, sound-2.wav, ... */
    private static synchronized Path write(AudioInputStream sound) throws Exception {
        int n = 1;
        while (Files.exists(Launcher.gameDir.resolve("sound-" + n + ".wav"))) n++;
        Path file = Launcher.gameDir.resolve("sound-" + n + ".wav");
        AudioSystem.write(sound, AudioFileFormat.Type.WAVE, file.toFile());
        return file;
    }

    /** An interface's instance whose calls go to the handler; a null answer becomes the return type's zero. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            if (method.getName().equals("toString")) return type.getSimpleName() + " stand-in";
            Object answer = handler.invoke(self, method, args);
            Class<?> returns = method.getReturnType();
            return answer == null && returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : answer;
        });
    }
}
