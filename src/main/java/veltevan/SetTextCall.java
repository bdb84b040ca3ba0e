package veltevan;

// Implemented by panels that re-label themselves from the language text.
public interface SetTextCall {
  void setText();
}
