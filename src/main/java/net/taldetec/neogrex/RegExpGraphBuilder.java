/*
 * Builds Grex graphs by passing each receiver callback to the matching Grex operation, which
 * returns a new graph built from copies; subclasses must implement terminal.
 */
package net.taldetec.neogrex;

public abstract class RegExpGraphBuilder<G extends Grex<S, T>, S, T> implements RegExpReceiver<G> {

  public G end(G e) {
    return e;
  }

  public G seq(G v1, G v2) {
    return v1.seq(v2);
  }

  public G sel(G v1, G v2) {
    return v1.sel(v2);
  }

  @Override
  public abstract G terminal(String text);

  @Override
  public G star(G v) {
    return v.star();
  }

  @Override
  public G plus(G v) {
    return v.plus();
  }

  @Override
  public G opt(G v) {
    return v.opt();
  }
  
}
