// Stand-in for the WebRTC media engine's recording options (the engine is not rebuilt): the base
// type that CustomRecordOptions extends; it holds no option of its own.
package com.intel.webrtc.conference;

public class RecordOptions {
}
