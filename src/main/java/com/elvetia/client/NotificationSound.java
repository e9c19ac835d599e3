package com.elvetia.client;

import com.elvetia.WanderingTraderDetector;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;

/**
 * Plays a loud bell notification and schedules periodic reminders
 * while a Wandering Trader is active.
 *
 * Key behaviours:
 *  - notifyNewTrader(uuid)   → plays bell immediately + starts 30 s repeat
 *  - notifyTraderPresent(uuid) → starts 30 s repeat WITHOUT extra bell
 *  - cancelRepeat(uuid)      → stops the repeat for that trader
 *  - resetAll()              → stops ALL repeats
 *
 * The bell is synthesized from additive sine partials (no bundled audio file):
 *   - Fundamental A5 (880 Hz)
 *   - Fifth       (1320 Hz)
 *   - Octave      (1760 Hz)
 *   - Inharmonic partial (≈2425 Hz)
 *
 * A single-thread ScheduledExecutorService drives the repeat ticks.
 * All audio work happens on that same daemon thread – never on the render
 * thread – so the render thread is never blocked by sound playback.
 */
public class NotificationSound {

    /**
     * Eager singleton: loading this class synthesizes the whole bell buffer once.
     */
    public static final NotificationSound INSTANCE = new NotificationSound();

    /**
     * Repeats first fire one full interval after scheduling, so the immediate bell in
     * notifyNewTrader and the first repeat are 30 s apart.
     */
    private static final long   REPEAT_INTERVAL_SECONDS = 30L;
    private static final int    SAMPLE_RATE             = 44_100;
    private static final int    BELL_DURATION_MS        = 2_000;
    private static final double BELL_FREQUENCY          = 880.0; // A5

    /**
     * Pre-computed 2-second bell PCM buffer (mono, signed 16-bit little-endian).
     * Generated once in the constructor, shared across all Clip instances.
     */
    private final byte[]      bellAudioData;
    private final AudioFormat audioFormat;

    /** Single-thread executor – every task (bell plays + ticks) runs here. */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        // As a daemon thread, pending repeat tasks never keep the JVM alive on exit.
        Thread t = new Thread(r, "WTD-SoundScheduler");
        t.setDaemon(true);
        return t;
    });

    /** One live ScheduledFuture per Wandering Trader UUID. */
    private final Map<UUID, ScheduledFuture<?>> repeatTasks = new ConcurrentHashMap<>();

    private NotificationSound() {
        // This must match the byte layout written by generateBellPcm: signed 16-bit, mono,
        // little-endian, 2-byte frames, 44 100 frames/s.
        this.audioFormat  = new AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            SAMPLE_RATE,
            16,     // 16-bit
            1,      // mono
            2,      // frame size = 1 ch × 2 bytes
            SAMPLE_RATE,
            false   // little-endian
        );
        this.bellAudioData = generateBellPcm();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Public API — all safe to call from any thread
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Called when a Wandering Trader is newly detected.
     * Plays a full bell immediately, then repeats every 30 s.
     */
    public void notifyNewTrader(UUID uuid) {
        // The immediate bell also goes through the scheduler, so opening the audio line never
        // happens on the caller's thread.
        scheduler.execute(this::playBell);
        scheduleRepeat(uuid);
    }

    /**
     * Starts the repeating reminder for this trader without an immediate bell.
     */
    public void notifyTraderPresent(UUID uuid) {
        scheduleRepeat(uuid);
    }

    /** Stops the 30 s repeat for this specific trader. */
    public void cancelRepeat(UUID uuid) {
        // remove() is atomic per key in ConcurrentHashMap, so concurrent cancels reach a given
        // future at most once. cancel(false) lets a bell that is already playing finish.
        ScheduledFuture<?> future = repeatTasks.remove(uuid);
        if (future != null) future.cancel(false);
    }

    /** Stops all active repeats. */
    public void resetAll() {
        repeatTasks.values().forEach(f -> f.cancel(false));
        repeatTasks.clear();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Internals
    // ═════════════════════════════════════════════════════════════════════════

    private void scheduleRepeat(UUID uuid) {
        // Cancel any old repeat first so we never double-play for the same trader
        cancelRepeat(uuid);
        // If an exception escapes playBell, ScheduledExecutorService suppresses all later runs of
        // this future.
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(
            this::playBell,
            REPEAT_INTERVAL_SECONDS,
            REPEAT_INTERVAL_SECONDS,
            TimeUnit.SECONDS
        );
        // put replaces any entry, so each UUID keeps exactly one live future.
        repeatTasks.put(uuid, future);
    }

    /** Opens a fresh Clip, plays the pre-generated bell PCM, and closes the line after it ends. */
    private void playBell() {
        DataLine.Info info = new DataLine.Info(Clip.class, audioFormat);
        if (!AudioSystem.isLineSupported(info)) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Audio Clip line not supported on this system.");
            return;
        }
        try {
            Clip clip = (Clip) AudioSystem.getLine(info);
            // Every call opens a new Clip, so overlapping bells play independently. Closing on
            // STOP releases each line after playback.
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            // All clips read the same buffer; nothing writes to it after construction.
            clip.open(audioFormat, bellAudioData, 0, bellAudioData.length);
            // Not every mixer offers master gain; without it the clip plays at the line's default
            // level.
            if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                FloatControl gainControl = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                // Max volume the line supports
                gainControl.setValue(gainControl.getMaximum());
            }

            clip.start();
        } catch (LineUnavailableException e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Could not open audio line: {}", e.getMessage());
        }
    }

    /**
     * Synthesizes the bell notification tone as mono signed-16-bit PCM.
     *
     * Partials (amplitude × frequency relative to the 880 Hz fundamental):
     *   0.55  × 1.000  (880 Hz)   — fundamental
     *   0.25  × 1.500  (1320 Hz)  — fifth
     *   0.13  × 2.000  (1760 Hz)  — octave
     *   0.07  × 2.756  (≈2425 Hz) — inharmonic partial
     *
     * Amplitude envelope: fast attack (5 ms) then exponential decay (τ ≈ 0.45 s).
     */
    private static byte[] generateBellPcm() {
        final double f          = BELL_FREQUENCY;
        // 44 100 × 2 000 / 1 000 = 88 200 samples, which is 176 400 bytes.
        final int    totalSamples = SAMPLE_RATE * BELL_DURATION_MS / 1_000;
        final byte[] buffer       = new byte[totalSamples * 2]; // 16-bit mono
        final double twoPi        = 2.0 * Math.PI;
        // 44 100 × 5 / 1 000 = 220 samples; integer division drops the .5.
        final int    attackSamples = SAMPLE_RATE * 5 / 1_000; // ~5 ms attack

        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;

            // Exponential decay for a long fadeout
            double decay  = Math.exp(-t * 2.2);                  // ~1 % left after 2 s
            double attack = (i < attackSamples)
                            ? (double) i / attackSamples        // linear rise 0→1
                            : 1.0;
            double envelope = attack * decay;

            // Harmonic mix
            double sample = 0.0;
            // The partial amplitudes sum to 1.0 (0.55 + 0.25 + 0.13 + 0.07), so the raw mix stays
            // within ±1.
            sample += 0.550 * Math.sin(twoPi * f * 1.000 * t); // fundamental
            sample += 0.250 * Math.sin(twoPi * f * 1.500 * t); // fifth
            sample += 0.130 * Math.sin(twoPi * f * 2.000 * t); // octave
            sample += 0.070 * Math.sin(twoPi * f * 2.756 * t); // inharmonic partial


            // With the envelope ≤ 1, the peak is at most 0.75, so the clip guard below never
            // triggers with these constants.
            sample *= envelope * 0.75; // 0.75 global gain headroom — max volume comes from MASTER_GAIN

            // Hard-clip guard
            sample = Math.max(-1.0, Math.min(1.0, sample));

            // Scaling by 32 767 keeps +1.0 in range; −1.0 maps to −32 767, never −32 768. The cast
            // truncates toward zero.
            short pcmSample = (short) (sample * 32_767);
            buffer[i * 2    ] = (byte)  (pcmSample & 0xFF);  // little-endian LSB
            buffer[i * 2 + 1] = (byte) ((pcmSample >> 8) & 0xFF); // MSB
        }
        return buffer;
    }
}
