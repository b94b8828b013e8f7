package com.belteza.networks.models;

import java.util.List;

import lombok.Getter;

/** The manifest of the published database update files (manifest.pls): its publishes, oldest first. */
@Getter
public class DSManifest {
    private List<PublishFile> publishFiles;
}
