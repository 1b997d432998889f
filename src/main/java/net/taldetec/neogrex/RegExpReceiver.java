/*
 * Combines regular-expression parts of type T from terminals, sequences, alternatives and
 * repetitions.
 */
package net.taldetec.neogrex;

public interface RegExpReceiver<T> {

  public T end(T t);

  public T seq(T v1, T v2);

  public T sel(T v1, T v2);

  public T terminal(String text);
  
  public T star(T v);
  public T plus(T v);
  public T opt(T v);

}
