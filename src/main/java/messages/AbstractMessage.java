package messages;

public abstract class AbstractMessage extends o0.x_2 {
}
