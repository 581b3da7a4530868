/*
 * Records microphone audio into an AMR file through one shared recorder object and reports a
 * loudness value while recording runs. startRecording first tries the platform MediaRecorder with
 * AMR-NB output. If any step of that setup throws, it starts a Recorder thread that reads 16-bit
 * PCM from AudioRecord, encodes it with AmrEncoder and writes the frames itself. The volatile
 * isRecordRunning flag is the only stop signal for that thread, and both paths feed the amplitude
 * field that getAmplitude returns.
 */
package com.galnovex.sns.im.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.galdalio.broadcaster.AmrEncoder;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.FileOutputStream;
import java.io.IOException;

public class YYIMAudioRecorder extends Thread{
    private static final String TAG = "YYIMAudioRecorder";

    private MediaRecorder mRecorder;
    /**
     * Loudness value for the UI: decibels above BASE from updateAmplitude on the MediaRecorder
     * path, or the PCM energy figure written by the Recorder thread on the fallback path.
     */
    private double amplitude;
    private int BASE = 600;
    private static YYIMAudioRecorder instance = new YYIMAudioRecorder();
    private volatile boolean isRecordRunning = false;
    private Recorder mFallbackRecorder;

    private YYIMAudioRecorder(){

    }

    /**
     * 获取声音幅度
     */
    public double getAmplitude(){
        updateAmplitude();
        return amplitude;
    }

    /**
     * 更新声音幅度
     */
    public void updateAmplitude(){
        if (mRecorder != null){
            // getMaxAmplitude gives the peak since the previous call, and the integer division
            // turns it into a whole ratio over BASE. A peak of 6000 gives ratio 10 and 20 dB,
            // while any peak below 1200 gives a ratio of 0 or 1 and leaves amplitude at 0.
            int ratio = mRecorder.getMaxAmplitude() / BASE;
            amplitude = 0;
            if (ratio > 1){
                amplitude = 20 * Math.log10(ratio);
            }
        }
    }

    public static synchronized YYIMAudioRecorder getInstance(){
        return instance;
    }

    public boolean isRecordRunning() {
        return isRecordRunning;
    }

    /**
     * 开始录音
     * @param sourceFile 文件路径
     */
    public synchronized void startRecording(String sourceFile){
        if (isRecordRunning){
            stopRecording();
        }
        if (mFallbackRecorder != null){
            try {
                // Waits for the previous fallback thread to leave its loop and close its file, so
                // the old thread has finished before a new session starts; its loop ends because
                // the flag was cleared by stopRecording.
                mFallbackRecorder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mFallbackRecorder = null;
        }
        // The fallback thread keeps recording only while isRecordRunning is true, so the flag
        // is set before the thread starts.
        isRecordRunning = true;
        if (!tryStartMediaRecoder(sourceFile)){
            mFallbackRecorder = new Recorder(sourceFile);
            mFallbackRecorder.start();
        }
    }

    /**
     * Not synchronized: it only releases the MediaRecorder and clears the volatile flag. After
     * that the Recorder thread, if any, ends on its next loop check and closes its file itself.
     */
    public  void stopRecording(){
        tryStopMediaRecoder();
        isRecordRunning = false;
    }

    private boolean tryStartMediaRecoder(String sourceFile){
        try{
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(sourceFile);
            //set the audio encoder
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.setAudioSamplingRate(4000);
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (Exception e) {
            YYIMLogger.e("MediaRecorder start false");
            if (mRecorder != null){
                mRecorder.release();
            }
            // the fallback thread reports the amplitude from now on
            mRecorder = null;
        }
        return false;
    }

    private void tryStopMediaRecoder(){
        if (mRecorder != null){
            try{
                mRecorder.stop();
                mRecorder.release();
            } catch (Exception e) {
                YYIMLogger.e("MediaRecorder release false");
            }
            mRecorder = null;
        }
    }

    /**
     * MediaRecorder不可用时，使用AudioRecord录制并编码为AMR
     */
    private class Recorder extends Thread{

        private AudioRecord mAudioRecorder;
        private AmrEncoder mAmrEncoder;
        private String sourceFile;

        private final byte[] head = {'#', '!', 'A', 'M', 'R', '\n'};

        /**
         * 采样率
         */
        private static final int SAMPLE_RATE_IN_HZ = 8000;

        Recorder(String sourceFile){
            this.sourceFile = sourceFile;
        }

        @Override
        public void run() {
            mAmrEncoder = new AmrEncoder();

            int minRecordBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

            // If buffer size is less then 320*8, force it to be 320*8 to avoid
            // buffer overflow.
            int bufferSize = (Math.max(2560, minRecordBuffSize) * 4);

            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            // Allocate temporary buffers.
            byte[] pcmBuffer = new byte[2560];
            byte[] amrBuffer = new byte[1280];

            FileOutputStream outputStream = null;
            int count = 0;
            int n = 0;
            try {
                outputStream = new FileOutputStream(sourceFile);
                outputStream.write(head);
                mAudioRecorder.startRecording();
                while (getInstance().isRecordRunning()){
                    // Reads at most 320 bytes, which is 160 16-bit samples or 20 ms at 8000 Hz. A
                    // negative n is an AudioRecord error code, so that chunk is skipped and the
                    // flag is checked again.
                    n = mAudioRecorder.read(pcmBuffer, 0, 320);
                    if (n < 0){
                        continue;
                    }
                    long squareSum = 0;
                    for (int i = 0; i < pcmBuffer.length; i++)
                    {
                        squareSum += pcmBuffer[i] * pcmBuffer[i];
                    }
                    amplitude = squareSum / (n * 140);
                    count = mAmrEncoder.encode(pcmBuffer, 0, n, amrBuffer, 0);
                    outputStream.write(amrBuffer, 0, count);
                }
            } catch (Exception e) {
                // Any failure ends the thread with an unchecked exception; the finally block still
                // stops and releases AudioRecord and closes the file.
                throw new IllegalStateException(e);
            } finally{
                if (mAudioRecorder != null){
                    try{
                        mAudioRecorder.stop();
                        mAudioRecorder.release();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                if (outputStream != null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }

}
