package com.torbedor.iReader.module.idriver.uiLib.bean;

/**
 * Data of a video card; the ui library plugin that draws the card defines what it reads.
 */
public class VideoInfo {
}
