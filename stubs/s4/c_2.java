// Stand-in for Google Maps' OnMapReadyCallback (s4.c_2).
package s4;

public interface c_2 {
    void k(b_2 map);
}
