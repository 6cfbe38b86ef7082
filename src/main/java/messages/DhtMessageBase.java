package messages;

public abstract class DhtMessageBase extends o0.x_2 {
}
