package unnamed;

import java.util.Vector;

/**
 * PathFinder 实现了 A* 寻路算法
 * 用于在游戏中寻找两点之间的路径
 */
public final class PathFinder {

	private int mapWidth = 0;
	private int mapHeight = 0;
	private EggPuzzleScreen map;
	private int targetX;
	private int targetY;

	public Vector closedNodes = new Vector();
	public Vector openNodes = new Vector();

	/**
	 * 设置地图
	 * @param m 地图对象
	 * @param _w 地图宽度(格子数)
	 * @param _h 地图高度（格子数）
	 */
	public final void setMap(EggPuzzleScreen m, int _w, int _h)
	{
		this.map = m;
		this.mapWidth = _w;
		this.mapHeight = _h;

		closedNodes.removeAllElements();
		openNodes.removeAllElements();
	}

	/**
	 * 查找路径
	 * @param fromx 起点x坐标
	 * @param fromy 起点y坐标
	 * @param tox 目标x坐标
	 * @param toy 目标y坐标
	 * @return 路径数组，每个元素为{x,y}坐标；无路径时返回null
	 */
	public final int[][] findPath(int fromx, int fromy, int tox, int toy)
	{
		closedNodes.removeAllElements();
		openNodes.removeAllElements();
		Vector retLst = new Vector();

		Slot node;

		// Slots store the arguments swapped. slot.x holds toy/fromy and slot.y holds tox/fromx.
		// isWalkable reads board[slot.y][slot.x], so tox indexes the board's first dimension,
		// bounded by mapHeight.
		targetX = toy;
		targetY = tox;

		Slot p = new Slot();
		p.x = fromy;
		p.y = fromx;
		p.cost = 0;
		p.estimate = heuristic(p.x, p.y);
		p.score = p.cost + p.estimate;
		openNodes.addElement(p);

		while ((node = pollBestNode()) != null) {

			if ((node.x == toy) && (node.y == tox)) {

				Slot endNode = node;

				// The start node has no parent and is left out of the path. The goal is included,
				// and start equal to goal returns an empty array, not null.
				while (endNode.parent != null) {

					retLst.addElement(endNode);
					endNode = endNode.parent;
				}

				int rlen = retLst.size();
				int[][] ret = new int[rlen][2];
				for (int jj = 0; jj < rlen; jj++) {

				 	// Reversed into start-to-goal order and swapped back, so ret[i][0] is in the
				 	// same axis as fromx/tox.
				 	Slot np = (Slot) retLst.elementAt((rlen - 1)- jj);
					ret[jj][0] = np.y;
					ret[jj][1] = np.x;
				}

				return ret;
			}
			expandNode(node);
		}

		// null only when the open list runs out without reaching the goal.
		return null;
	}

	/**
	 * 扩展节点
	 * 检查四个方向（左、右、上、下）的邻居节点
	 * @param node 当前节点
	 */
	private void expandNode(Slot node)
	{
		// check for walls
		if (isWalkable(node.x - 1, node.y)) { // left
			addNeighbor(node, node.x - 1, node.y);
		}

		if (isWalkable(node.x + 1, node.y)) { // right
			 addNeighbor(node, node.x + 1, node.y);
		}

		if (isWalkable(node.x, node.y - 1)) { // up
			addNeighbor(node, node.x, node.y - 1);
		}

		if (isWalkable(node.x, node.y + 1)) { // down
			addNeighbor(node, node.x, node.y + 1);
		}

		// pollBestNode does not remove the node. It leaves the open list only here, after its
		// neighbours are added.
		closedNodes.addElement(node);

		for (int i = 0; i < openNodes.size(); i++) {

			Slot p = (Slot) openNodes.elementAt(i);
			if (p.x == node.x && p.y == node.y) {

				openNodes.removeElementAt(i);
				break;
			}
		}
	}

	/**
	 * 添加邻居节点
	 * @param node 当前节点
	 * @param x 邻居节点x坐标
	 * @param y 邻居节点y坐标
	 */
	private void addNeighbor(Slot node, int x, int y) {

		// Every step costs 1. The Manhattan heuristic never overestimates for four-way moves.
		int newCost = node.cost + 1;
		if (isClosed(x, y) == false) {

			Slot open = findOpenNode(x, y);
			if (open != null) {

                if (newCost < open.cost) {

					open.parent = node;
					open.cost = newCost;
					open.score = open.cost + open.estimate;
				}
			} else {

				// create new slot
				 open = new Slot();

				open.parent = node;
				open.cost = newCost;
				open.estimate = heuristic(x, y);
				open.x = x;
				open.y = y;
				open.score = open.cost + open.estimate;

				openNodes.addElement(open);
			}

		}
	}

	/**
	 * 查找开放节点
	 * @param x x坐标
	 * @param y y坐标
	 * @return 找到的节点，未找到返回null
	 */
	private Slot findOpenNode(int x, int y) {

		for (int i = 0; i < openNodes.size(); i++) {

			Slot p = (Slot) openNodes.elementAt(i);

			if (p.x == x && p.y == y) {
				return p;
			}
		}

		return null;
	}

	/**
	 * 检查节点是否在关闭列表中
	 * @param x x坐标
	 * @param y y坐标
	 * @return 是否在关闭列表中
	 */
	private boolean isClosed(int x, int y) {

		// search in closed
		for (int i = 0; i < closedNodes.size(); i++) {

			Slot p = (Slot) closedNodes.elementAt(i);

			if (p.x == x && p.y == y) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取最优节点（估值最小的节点）
	 * @return 最优节点
	 */
	private Slot pollBestNode() {

		// Nodes scoring at or above this sentinel are never chosen. On ties the strict < keeps the
		// earliest-added node.
		int  val = 999999999;
		int index = -1;

		// search for the lowest score
		for (int i = 0; i < openNodes.size(); i++) {

			Slot p = (Slot) openNodes.elementAt(i);

			if (p.score < val) {

				val = p.score;
				index = i;
			}
		}
		if (index == -1) {

			return null;
		}

		return (Slot) openNodes.elementAt(index);
	}

	/**
	 * 计算启发式函数值
	 * @param x x坐标
	 * @param y y坐标
	 * @return 启发式值
	 */
	private int heuristic(int x, int y) {
		return Math.abs(targetX - x) + Math.abs(targetY - y);
	}

	/**
	 * 检查坐标是否可行走
	 * @param x x坐标
	 * @param y y坐标
	 * @return 是否可行走
	 */
	private boolean isWalkable(int x, int y) {
		 if ((y >= 0) && (y < this.mapHeight)) {
		 	if ((x >= 0) && (x < this.mapWidth)) {
				// Cells are checked against bounds first. An empty cell is walkable, and an
				// occupied one only when its state is 0.
				if(map.board[y][x] != null)
					return map.board[y][x].state == 0;
				else
					return true;
		 	} else {

		 		return false;
		 	}
		 } else {
		 	return false;
		 }
	}
}
