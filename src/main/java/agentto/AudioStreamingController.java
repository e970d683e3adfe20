/*
 * Singleton hub for 16 kHz 16-bit mono audio in both directions. Incoming encoded packets are
 * decoded into a pending backlog that a RealTimePlayerThread drains into the streaming track, and
 * their encoded form is also kept in streamBuffer so finishRecording can save it. Microphone
 * capture runs on a RealTimeRecorderThread. Each chunk it reads is either dropped as silent, with
 * the recorder restarted, or encoded and appended to sendBuffer, which readChunk serves in
 * fixed-size slices and finishRecording writes out. A separate playTrack plays whole encoded
 * buffers or files in one blocking call, and writingToTrack and realTimePlaying decide which
 * tracks the stop and clear methods may release.
 */
package agentto;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AudioStreamingController {

    private static final String LOG_TAG = "D.A.V.O";
    private static final String CLASS_NAME = "AudioStreamingController";
    private static AudioStreamingController instance = null;
    private static final int SAMPLE_RATE = 16000;
    /**
     * Initial capacity in bytes of streamBuffer and sendBuffer, and the length below which
     * finishRecording trims the stream buffer.
     */
    private static final int BUFFER_SIZE = 300000;
    /**
     * Compared against decoded pending bytes, where the track's format takes 32000 bytes per
     * second (16000 samples of 2 bytes).
     */
    private static final int PLAY_THRESHOLD = 48000; // 1.5 segundos

    /**
     * Encoded incoming packets kept for saving; only the first streamBufferLength bytes are valid,
     * and the array grows to an exact fit when full.
     */
    private byte[] streamBuffer;
    private int streamBufferLength = 0;

    /**
     * Decoded incoming audio not yet written to track; it is set to null after each write, so its
     * length is the current backlog.
     */
    private byte[] realTimeBuffer;
    /**
     * Encoded microphone audio; sendBufferLength bytes are in use and sendBufferCapacity tracks
     * the array size.
     */
    private byte[] sendBuffer;
    /**
     * Reused across copyChunk calls with the same size, so a returned chunk is overwritten by the
     * next such call.
     */
    private byte[] chunkBuffer;

    private RealTimeRecorderThread recorderThread;
    private RealTimePlayerThread playerThread;

    private long timestamp;

    private int recordBufferSize;
    /**
     * Streaming track for real-time playback; RealTimePlayerThread reads it in its loop condition
     * without taking the instance lock.
     */
    volatile AudioTrack track;
    /**
     * Current microphone; releaseRecorder releases it but leaves this field set.
     */
    AudioRecord recorder;
    /**
     * Device minimum for a 16 kHz mono PCM16 track; it is the write step for playTrack and the
     * smallest backlog a non-restLess real-time write accepts.
     */
    private int minBufferSizePlay = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

    /**
     * True while playAudioBuffer writes to playTrack; meanwhile real-time writes are skipped and
     * stopPlayTrack2 releases neither track.
     */
    private boolean writingToTrack = false;
    private boolean chunkWriteFailed = false;

    private boolean realTimePlaying = false;
    /**
     * Track for one-shot buffer and file playback, created and released separately from track.
     */
    private volatile AudioTrack playTrack;
    private int sendBufferLength = 0;
    /**
     * Offset of the last readChunk call, recorded whether or not that call returned data.
     */
    private int lastOffset = 0;

    /**
     * Capacity starts at BUFFER_SIZE while sendBuffer is still null; startRecording allocates the
     * array itself.
     */
    private AudioStreamingController() {
        Logger.info(LOG_TAG, "AudioStreamingController>>minBufferSizePlay = " + minBufferSizePlay);
        writingToTrack = false;
        realTimePlaying = false;
        sendBufferLength = 0;
        lastOffset = 0;
        sendBufferCapacity = BUFFER_SIZE;
    }

    /**
     * Returns true only on the call that starts real-time playback, which needs the decoded
     * backlog to reach PLAY_THRESHOLD while playback is off. Every packet is also appended, still
     * encoded, to streamBuffer.
     */
    synchronized public boolean addAudioStream(byte[] audioData) {

        boolean realTimeStarted = false;
        byte[] bufferAudioData = AudioCodec.decode(audioData);
        realTimeBuffer = AudioFiles.concat(realTimeBuffer, bufferAudioData);
        int length = realTimeBuffer.length;

        // Example: with 40000 bytes pending and a packet that decodes to 9600 bytes, the backlog
        // is 49600, at least 48000, so playback starts; later packets only grow the backlog for
        // the player thread.
        if (length >= PLAY_THRESHOLD && !realTimePlaying) {
            getInstance().appendStreamData(audioData);
            startRealTimePlayback();
            realTimeStarted = true;
            Logger.warn(LOG_TAG, "AudioStreamingController>>addAudioStream: TRUE!! createPlayerAudioStreaming. bufferData length = " + length);

        } else {
            getInstance().appendStreamData(audioData);
            // Only logs when playback is flagged on but the player thread has ended; nothing
            // restarts it here.
            if (realTimePlaying) if (playerThread == null || !playerThread.isAlive()) {
                Logger.error(LOG_TAG, "AudioStreamingController>>addAudioStream: TRUE!! receiving and realTimePlayer stop");

            }
        }

        return realTimeStarted;
    }

    /**
     * The first clearTrack2 releases track only when real-time playback is off; stopPlayback then
     * turns playback off, releases track, drops the backlog and stops the player thread, before
     * the recorder thread is stopped and the microphone released.
     */
    public void stopAll() {
        clearTrack2();
        clearPlayTrack();
        stopPlayback();
        stopRecordingThread();
        releaseRecorder();
        stopPlayTrack2();
    }

    /**
     * Flushes what is left after a stream ends: with more than 16000 bytes pending it ensures
     * playback runs and writes the whole backlog, even one shorter than minBufferSizePlay,
     * provided the track is playing.
     */
    synchronized public void playRemaining() {

        if (hasPendingAudio()) {
            Logger.warn(LOG_TAG, "AudioStreamingController>>Playing the remaining audio...");

            if (!realTimePlaying) startRealTimePlayback();
            playRealTimeBuffer(true);
        }
    }

    public static synchronized AudioStreamingController getInstance() {

        if (instance == null) {
            instance = new AudioStreamingController();
        }

        return instance;
    }

    synchronized public boolean getRealTimePlaying() {
        return realTimePlaying;
    }

    /**
     * Returns an empty array when fewer than offset + chunkSize bytes have been recorded; see
     * copyChunk.
     */
    synchronized public byte[] readChunk(int offset, int chunkSize) {

        byte[] chunk = copyChunk(offset, chunkSize);
        lastOffset = offset;

        return chunk;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public boolean hasPendingAudio() {
        // 16000 bytes is half a second at the track's 32000 bytes per second.
        return realTimeBuffer != null && realTimeBuffer.length > 16 * 1000;
    }

    public boolean fileExists(String file) {
        boolean exists = (new File(file)).exists();
        return exists;
    }

    synchronized public boolean isRecording() {
        return recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * Blocks the caller until the whole buffer has gone to a fresh playTrack; returns false when a
     * chunk write threw or no track was created.
     */
    public boolean playAudioBuffer(byte[] buffer) {

        boolean result = true;

        if (createTrack(false, minBufferSizePlay)) {
            writingToTrack = true;
            chunkWriteFailed = false;
            playBufferChunks(buffer);
            result = !chunkWriteFailed;
            writingToTrack = false;
        } else {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            result = false;
        }

        return result;
    }

    /**
     * Raises the calling thread to audio priority, reads the whole file into memory and hands it
     * to playAudioBuffer; a null read or any exception gives false without playing.
     */
    public boolean playAudioFile(String filePath) {

        boolean result = false;

        byte[] buffer;

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        try {

            buffer = MediaFileUtils.readFileBytes(filePath);

            if (buffer == null) {
                return result;
            }

        } catch (IOException ex) {
            Logger.error(LOG_TAG, "AudioStreamingController>>playAudio:  error files = ", ex);
            return result;

        } catch (Exception ex) {
            Logger.error(LOG_TAG, "AudioStreamingController>>playAudio:  error files = ", ex);
            return result;
        }

        Logger.warn(LOG_TAG, "AudioStreamingController>>playAudioLocalFileSync:  will playBuffer");

        result = playAudioBuffer(buffer);

        return result;
    }

    /**
     * Writes the entire backlog in one call and returns its byte count, or 0 when nothing was
     * written. With restLess false, a backlog shorter than minBufferSizePlay waits for more data;
     * true writes it anyway.
     */
    synchronized public int playRealTimeBuffer(boolean restLess) {
        int bytesSize = 0;

        // Setting the interrupt flag when there is no track makes RealTimePlayerThread's loop end
        // at its next check.
        if (track == null) {
            Thread.currentThread().interrupt();
            Logger.error(LOG_TAG, "AudioStreamingController>>track = null interrupted ");

        }

        // A write needs playback flagged on, a playing track, no one-shot write in progress and a
        // caller that is not interrupted; Thread.interrupted() also clears that flag.
        if (realTimePlaying && track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && !writingToTrack && !Thread.interrupted() && realTimeBuffer != null && (realTimeBuffer.length >= minBufferSizePlay || restLess)) {
            Logger.info(LOG_TAG, "AudioStreamingController>>realTimeBuffer.length = " + realTimeBuffer.length);
            bytesSize = realTimeBuffer.length;
            // In stream mode this write blocks until the data is queued, with the instance lock
            // held, so addAudioStream waits meanwhile.
            track.write(realTimeBuffer, 0, realTimeBuffer.length);
            Logger.warn(LOG_TAG, "AudioStreamingController>>playRealTimeReceivedData>> playing!!");
            realTimeBuffer = null;
        }

        return bytesSize;
    }

    /**
     * isRealTime picks the source, either the saved incoming stream or the recorded send buffer,
     * and that source is emptied afterwards. The bytes are appended to wavFileName; the result is
     * null when nothing was saved, else AudioFiles.appendToFile's result.
     */
    public String finishRecording(String wavFileName, boolean isRealTime) {

        String file = null;

        byte[] bufferWav = null;

        if (isRealTime) {
            synchronized (this) {
                bufferWav = getInstance().getStreamBuffer();
                if (streamBufferLength == 0) {
                    bufferWav = null;
                } else if (streamBufferLength < BUFFER_SIZE) {
                    byte[] buffer = new byte[streamBufferLength];
                    System.arraycopy(bufferWav, 0, buffer, 0, streamBufferLength);
                    bufferWav = buffer;
                }

                getInstance().resetStreamBuffer();
            }
        } else {
            // Only a recording of at least 16000 encoded bytes is kept, but the send buffer is
            // cleared either way.
            bufferWav = getInstance().copySendBuffer();
            getInstance().setSendBuffer(null);
        }

        if (bufferWav != null) {
            file = AudioFiles.appendToFile(wavFileName, bufferWav);
        }

        return file;
    }

    synchronized public void resetStreamBuffer() {
        streamBuffer = null;
        streamBufferLength = 0;
    }

    /**
     * Length and capacity both become the array length, so the next append must grow it; null or
     * empty input leaves zero capacity.
     */
    synchronized public void setSendBuffer(byte[] buffer) {
        sendBuffer = buffer;
        if (buffer != null && buffer.length > 0) {
            sendBufferCapacity = buffer.length;
            sendBufferLength = buffer.length;
        } else {
            sendBufferCapacity = 0;
            sendBufferLength = 0;
        }
    }

    /**
     * The old recorder is released and the send buffer reset before the new recorder starts, so
     * one session's chunks begin at offset 0. The AudioSilenceUtil pause here is undone by
     * releaseRecorder.
     */
    synchronized public void startRecording() {

        AudioFiles.releaseRecorder(recorder);
        initializeSendBuffer();
        AudioSilenceUtil.pauseRecording();

        // Each storeRecordedBuffer call reads at most this many bytes; the recorder itself is
        // given ten times this.
        recordBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        try {

            // createRecorder also raises the calling thread to urgent audio priority.
            recorder = createRecorder();
            recorderThread = new RealTimeRecorderThread(this);
            recorderThread.start();

        } catch (Exception e) {

            throw e;

        }

    }

    /**
     * Clearing the flag first is what lets clearTrack2 release track; the backlog is then
     * discarded and the player thread interrupted.
     */
    synchronized public void stopPlayback() {

        if (getRealTimePlaying()) {
            setRealTimePlaying(false);
            clearTrack2();
        }
        if (realTimeBuffer != null) {
            realTimeBuffer = null;
        }
        if (playerThread != null) {
            playerThread.interrupt();
            playerThread = null;
        }
    }

    /**
     * Pairs with the pause in startRecording; does nothing while recorder is null.
     */
    synchronized public void releaseRecorder() {

        if (recorder != null) {
            AudioFiles.releaseRecorder(recorder);
            AudioSilenceUtil.resumeRecording();
            Logger.warn(LOG_TAG, "AudioStreamingController>>stopRecording(): RECORDER RELEASE ");
        }
    }

    /**
     * Stops the microphone while holding the recorder object's own lock rather than the
     * controller's; the recorder thread's loop ends once the state leaves RECORDSTATE_RECORDING.
     */
    public void stopRecordingSafely() {

        if (recorder != null) {

            synchronized (recorder) {
                AudioFiles.stopRecorder(recorder);
                Logger.warn(LOG_TAG, "AudioStreamingController>>stopRecording(): !!!!!!!!!!! RECORDER STOPPED !!!!!!!!");
            }
        }
    }

    /**
     * Releases the real-time track through stopRealTrack2, then playTrack, except while a one-shot
     * write is in progress.
     */
    public void stopPlayTrack2() {

        stopRealTrack2();

        if (!writingToTrack) {

            clearPlayTrack();
            Logger.error(LOG_TAG, "AudioStreamingController>>stopPlayTrack() => track null ");
        }
    }

    /**
     * Runs without the instance lock. It always interrupts the player thread, but releases track
     * only when real-time playback is on and no one-shot write is running; pausing before flushing
     * discards audio already queued.
     */
    private void stopRealTrack2() {

        if (playerThread != null) {
            playerThread.interrupt();
            playerThread = null;
        }
        final AudioTrack oldTrack = track;
        if (!writingToTrack && realTimePlaying && oldTrack != null) {
            synchronized (track) {
                Logger.error(LOG_TAG, "AudioStreamingController>>stopRealTrack() => track stop and null ");
                if (oldTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    oldTrack.pause();
                    oldTrack.flush();
                }
                oldTrack.release();
                track = null;
                Logger.error(LOG_TAG, "AudioStreamingController>>stopRealTrack() => track now null ");
            }
        }
    }

    /**
     * Interrupting ends the recorder loop, and stopping the recorder also makes its state check
     * fail; the thread calls releaseRecorder itself on exit.
     */
    synchronized public void stopRecordingThread() {

        if (recorderThread != null) {
            recorderThread.interrupt();
            recorderThread = null;
            AudioFiles.stopRecorder(recorder);
            Logger.warn(LOG_TAG, "AudioStreamingController>>stopThredRecording: realTimeRecorder thread INTERRUPTED ");
        }
    }

    /**
     * Runs on the recorder thread. It reads one chunk, keeps only the bytes actually read and
     * discards results under 10 bytes. A silent chunk restarts the recorder and is dropped; any
     * other chunk is encoded and appended to sendBuffer.
     */
    public void storeRecordedBuffer() {

        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {

            byte[] bufferData = new byte[recordBufferSize];

            try {
                int read = recorder.read(bufferData, 0, recordBufferSize);
                if (read < recordBufferSize) {
                    // Example: asked for 1280 bytes, a read of 640 leaves a 640-byte chunk, and a
                    // negative error code leaves an empty one.
                    bufferData = Arrays.copyOf(bufferData, Math.max(read, 0));
                }
            } catch (Exception ex) {
                Logger.error(LOG_TAG, "AudioStreamingController>>storageBuffer: recorder => ", ex);
                return;
            }

            if (bufferData.length < 10) {
                Logger.error(LOG_TAG, "AudioStreamingController>>storageBuffer: error reading recorder. bufferData length = " + bufferData.length);
            } else {

                // A restart happens only while the recorder is still recording, so a recorder
                // stopped during the read is not replaced.
                if (AudioSilenceUtil.isSilent(bufferData) && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        restartRecorder2();
                    } catch (Exception re) {
                        Logger.error(LOG_TAG, "AudioStreamingController>>RealTimeRecorderThread: error restarting mic: ", re);
                    }
                } else {
                    bufferData = AudioCodec.encode(bufferData);
                    appendSendBuffer(bufferData);
                }
            }
        } else {
            Logger.error(LOG_TAG, "AudioStreamingController>>storageBuffer(): recorder= "
                    + recorder + ((recorder != null) ? "recorder.getRecordingState()= " + AudioRecord.RECORDSTATE_RECORDING : ""));
        }
    }


    /**
     * Array size of sendBuffer as tracked here; sendBufferLength is the used part.
     */
    private int sendBufferCapacity;
    /**
     * Grows by ten times the incoming chunk when it does not fit. Example: capacity 300000, length
     * 299500 and a 1000-byte chunk need 300500, so capacity becomes 310000 and the chunk is copied
     * at offset 299500.
     */
    synchronized private void appendSendBuffer(byte[] bufferData) {

        if (sendBufferCapacity < sendBufferLength + bufferData.length) {
            byte[] aux = new byte[bufferData.length * 10];
            sendBuffer = AudioFiles.concat(sendBuffer, aux);
            sendBufferCapacity += bufferData.length * 10;
            Logger.error(LOG_TAG, "AudioStreamingController>>addSendBufferData: sendBuffer.capacity => " + sendBufferCapacity);
        }
        System.arraycopy(bufferData, 0, sendBuffer, sendBufferLength, bufferData.length);
        sendBufferLength += bufferData.length;

        // Stop recording once the send buffer grows past its limit
        if (sendBufferLength > 600000) {
            stopRecordingThread();
            releaseRecorder();
            // When called from storeRecordedBuffer the current thread is the recorder thread, so
            // its loop exits at the next check.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns true when no track remains. A track in use by real-time playback is left untouched
     * and false is returned, which also keeps createTrack from replacing it.
     */
    synchronized private boolean clearTrack2() {

        boolean result = true;

        if (track != null && !realTimePlaying) {
            final AudioTrack oldTrack = track;

            if (oldTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                oldTrack.pause();
                oldTrack.flush();
            }
            oldTrack.release();

            track = null;
            Logger.warn(LOG_TAG, "AudioStreamingController>>clearTrack():  track clean");
        } else if (track != null) {
            result = false;
        }

        return result;
    }

    /**
     * playBufferChunks runs without this lock; after playTrack is cleared it stops at its next
     * check.
     */
    synchronized private void clearPlayTrack() {
        if (playTrack != null) {
            final AudioTrack oldPlayTrack = playTrack;
            if (oldPlayTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                oldPlayTrack.pause();
                oldPlayTrack.flush();
            }
            oldPlayTrack.release();
            playTrack = null;
            Logger.warn(LOG_TAG, "AudioStreamingController>>clearTrack():  playTrack clean");

        } else {
            Logger.warn(LOG_TAG, "AudioStreamingController>>clearTrack():  playTrack was null ");
        }
    }

    /**
     * Releases any old playTrack and track first, forcing realTimePlaying false so clearTrack2 may
     * release track. It then creates a track with twice the minimum buffer, starts it, and starts
     * a fresh RealTimePlayerThread to drain the backlog.
     */
    synchronized private void startRealTimePlayback() {
        clearPlayTrack();
        realTimePlaying = false;
        clearTrack2();

        realTimePlaying = true;
        if (track == null || (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING || track.getState() == AudioTrack.STATE_UNINITIALIZED)) {
            if (createTrack(true, 2 * minBufferSizePlay)) {
                track.play();
            }

            playerThread = new RealTimePlayerThread(this);
            playerThread.start();
        }
    }

    synchronized private byte[] getStreamBuffer() {
        if (streamBuffer == null) {
            streamBuffer = new byte[BUFFER_SIZE];
        }
        return streamBuffer;
    }

    synchronized private byte[] copySendBuffer() {
        byte[] audio = null;

        if (sendBufferLength >= 16 * 1000) {
            audio = new byte[sendBufferLength];
            System.arraycopy(sendBuffer, 0, audio, 0, sendBufferLength);
        }

        return audio;
    }

    /**
     * Example: with 5000 bytes recorded, offset 4096 and chunkSize 1024 need 5120, so an empty
     * array is returned; with 6000 recorded the same call returns bytes 4096 to 5119 in
     * chunkBuffer.
     */
    synchronized private byte[] copyChunk(int offset, int chunkSize) {

        byte[] chunckData = new byte[0];

        if (chunkBuffer == null || chunkBuffer.length != chunkSize)
            chunkBuffer = new byte[chunkSize];

            if (sendBufferLength >= (offset + chunkSize)) {
                System.arraycopy(sendBuffer, offset, chunkBuffer, 0, chunkBuffer.length);
                chunckData = chunkBuffer;
        }

        return chunckData;
    }

    /**
     * Priority is raised on the calling thread, and the recorder is already recording when
     * returned.
     */
    synchronized private AudioRecord createRecorder() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 10 * recordBufferSize);

        r.startRecording();

        return r;
    }

    /**
     * isMainTrack chooses track, created only if clearTrack2 could release the current one, or
     * playTrack, which is always replaced.
     */
    synchronized private boolean createTrack(boolean isMainTrack, int bufferSize) {

        boolean result = false;

        if (isMainTrack) {

            if (clearTrack2()) {
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                result = true;
            }

        } else {
            clearPlayTrack();
            playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            result = true;
        }

        return result;
    }

    synchronized private void initializeSendBuffer() {
        sendBufferCapacity = BUFFER_SIZE;
        sendBuffer = new byte[sendBufferCapacity];
        sendBufferLength = 0;
        Logger.warn(LOG_TAG, "AudioStreamingController>>initializeSendBuffer: sendBuffer.length= " + sendBuffer.length + " sendBufferLenght= " + sendBufferLength);
    }

    /**
     * Decodes and writes the buffer in steps of minBufferSizePlay encoded bytes; i marks the end
     * of each step, so a tail shorter than one step is not written. Example: 10000 bytes with a
     * 4096 step writes two steps and leaves 1808. It stops early on interrupt, such as
     * cancel(true) in PlayListController, or when playTrack stops or is cleared.
     */
    private void playBufferChunks(byte[] buffer) {

        if (playTrack != null) {

            byte[] audioData;
            try {
                // A failing play is only logged; the loop then finds the track not playing and
                // writes nothing.
                playTrack.play();
                Logger.warn(LOG_TAG, "AudioStreamingController>>playBuffer:  initialized and play");
            } catch (Exception e) {
                Logger.error(LOG_TAG, "AudioStreamingController>>playBuffer:  initialized and play FALL e= ", e);
            }

            for (int i = minBufferSizePlay; i <= buffer.length; i += minBufferSizePlay) {

                if (Thread.interrupted()) {
                    break;
                }

                audioData = new byte[minBufferSizePlay];
                System.arraycopy(buffer, i - minBufferSizePlay, audioData, 0, minBufferSizePlay);
                audioData = AudioCodec.decode(audioData);
                if (playTrack != null && playTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

                    try {
                        playTrack.write(audioData, 0, audioData.length);
                        Logger.warn(LOG_TAG, "AudioStreamingController>>playBuffer:  writing " + audioData.length);
                    } catch (Exception re) {
                        Logger.error(LOG_TAG, "AudioStreamingController>>playBuffer:  write error ", re);
                        chunkWriteFailed = true;
                        // Returns without clearPlayTrack, so this track stays until the next
                        // createTrack or clear.
                        return;
                    }
                } else {
                    break;
                }
            }

            // Every other exit, interrupts included, releases the track.
            clearPlayTrack();
        } else {
            Logger.error(LOG_TAG, "AudioStreamingController>>playBuffer: playTrack null ");
        }
    }

    /**
     * Replaces the microphone after a silent chunk; the recorder loop continues on the new one
     * because it reads controller.recorder on each pass.
     */
    synchronized private void restartRecorder2() {

        AudioFiles.releaseRecorder(recorder);
        recorder = createRecorder();
        Logger.error(LOG_TAG, "AudioStreamingController>>!!!!!!!!! restartRecorder()!!!!!!!!");

    }

    synchronized private void setRealTimePlaying(boolean newRealTime) {
        realTimePlaying = newRealTime;
    }

    /**
     * Not synchronized itself; addAudioStream calls it with the instance lock held. When full, the
     * array grows to exactly streamBufferLength plus the new bytes.
     */
    private void appendStreamData(byte[] voiceAgentjournalData) {

        if (streamBuffer == null) {
            streamBuffer = new byte[BUFFER_SIZE];
            streamBufferLength = 0;
        }

        synchronized (streamBuffer) {
            if (streamBufferLength + voiceAgentjournalData.length > streamBuffer.length) {
                streamBuffer = Arrays.copyOf(streamBuffer, streamBufferLength + voiceAgentjournalData.length);
                System.arraycopy(voiceAgentjournalData, 0, streamBuffer, streamBufferLength, voiceAgentjournalData.length);
            } else {
                System.arraycopy(voiceAgentjournalData, 0, streamBuffer, streamBufferLength, voiceAgentjournalData.length);
            }
            streamBufferLength += voiceAgentjournalData.length;
        }
    }
}
