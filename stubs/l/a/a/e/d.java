// Stand-in for a library's result callback, known only by its shortened name: one result at a time.
package l.a.a.e;

public interface d {
    void a(Object result);
}
