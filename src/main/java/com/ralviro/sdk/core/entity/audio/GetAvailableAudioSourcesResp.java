/*
 * Collects source names in a list that starts empty, so addAudioSource works without the setter.
 * setAudioSources replaces the list, and later adds go into the new one.
 */
package com.ralviro.sdk.core.entity.audio;

import java.util.ArrayList;
import java.util.List;

public class GetAvailableAudioSourcesResp {

    private List<String> audioSources = new ArrayList<>();

    public List<String> getAudioSources() {
        return audioSources;
    }

    public void setAudioSources(List<String> audioSources) {
        this.audioSources = audioSources;
    }

    public void addAudioSource(String source) {
        audioSources.add(source);
    }
}
