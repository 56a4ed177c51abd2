/**
 * Turn contract Judge drives: init, put, listenHand, listenRsult, lost, finish.
 */
public interface Player {
    void  finish(int result);
    void  init();
    int   listenHand(Hand hand);
    void  listenRsult(int result);
	boolean lost();
    Hand  put();
	};
