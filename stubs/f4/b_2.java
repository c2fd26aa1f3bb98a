// Stand-in for the prolificinteractive material-calendarview library's DayViewDecorator:
// a(day) says whether a day is decorated, b(facade) adds the decoration.
package f4;

import com.prolificinteractive.materialcalendarview.h_2;

public interface b_2 {
    boolean a(a_2 day);

    void b(h_2 view);
}
