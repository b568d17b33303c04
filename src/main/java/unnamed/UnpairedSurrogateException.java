package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
	public UnpairedSurrogateException(int index, int size) {
		super(LangUtils.concat("Unpaired surrogate at index ", index, "", size));
	}
}
