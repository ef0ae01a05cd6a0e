/*
 * Holds the music service's audio-focus and ducking state in plain fields with a getter and setter
 * each, and has no logic of its own. The flags start false and the volumes and increments start at
 * 0 until set.
 */
package com.syterix.tiesto.util;

/**
 * Audio focus and ducking state of the music service.
 */
public class AudioManagerHelper {

    private boolean hasAudioFocus;
    private boolean audioDucked;
    /**
     * No setter checks ranges or keeps the three volumes consistent with one another; callers
     * must.
     */
    private int targetVolume;
    private int currentVolume;
    private int originalVolume;
    /**
     * The step increments are stored as given, with no check that they are positive.
     */
    private int stepDownIncrement;
    private int stepUpIncrement;

    public boolean hasAudioFocus() {
        return hasAudioFocus;
    }

    public void setHasAudioFocus(boolean hasAudioFocus) {
        this.hasAudioFocus = hasAudioFocus;
    }

    public boolean isAudioDucked() {
        return audioDucked;
    }

    public void setAudioDucked(boolean audioDucked) {
        this.audioDucked = audioDucked;
    }

    public int getTargetVolume() {
        return targetVolume;
    }

    public void setTargetVolume(int targetVolume) {
        this.targetVolume = targetVolume;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public int getOriginalVolume() {
        return originalVolume;
    }

    public void setOriginalVolume(int originalVolume) {
        this.originalVolume = originalVolume;
    }

    public int getStepDownIncrement() {
        return stepDownIncrement;
    }

    public void setStepDownIncrement(int stepDownIncrement) {
        this.stepDownIncrement = stepDownIncrement;
    }

    public int getStepUpIncrement() {
        return stepUpIncrement;
    }

    public void setStepUpIncrement(int stepUpIncrement) {
        this.stepUpIncrement = stepUpIncrement;
    }
}
