package audio;

// SKELETON-NET
public class AudioProgramManager {
}
