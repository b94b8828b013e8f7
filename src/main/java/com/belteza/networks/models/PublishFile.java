package com.belteza.networks.models;

import java.util.List;

import lombok.Getter;

/**
 * One publish of the manifest: its date (ms), whether it has a NON_LANGUAGE file, and the codes of
 * its language files.
 */
public class PublishFile {
    @Getter
    private Long publishDate;
    @Getter
    private boolean includeNonLanguage;
    private List<String> languages;

    public boolean hasLanguageUpdate(String languageCode) {
        return languages != null && languages.stream().anyMatch(languageCode::equalsIgnoreCase);
    }
}
