// Stand-in for the AdMob SDK (not rebuilt): LoadAdError, the error a failed ad load reports.
package t3;

public class m_2 extends b_2 {
}
