/**
 * Holds seven settings values exactly as they are passed to the constructor: stage, difficulty,
 * level and volume as bytes, and music, vibration and hints as flags, with no checks or defaults.
 */
public final class Config
{

    byte stage;
    boolean musicOn;
    byte difficulty;
    boolean vibrateOn;
    byte level;
    boolean hintsOn;
    byte volume;


    public Config( byte stage, boolean musicOn, byte difficulty, boolean vibrateOn, byte level, boolean hintsOn, byte volume )
    {
        this.stage = stage;
        this.musicOn = musicOn;
        this.difficulty = difficulty;
        this.vibrateOn = vibrateOn;
        this.level = level;
        this.hintsOn = hintsOn;
        this.volume = volume;
    }


}
