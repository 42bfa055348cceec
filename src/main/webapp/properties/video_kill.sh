#!/bin/sh
# 杀掉正在推送该路流的 ffmpeg 进程
# 用法：video_kill.sh 输入地址 输出地址
# 找不到进程也返回0，调用方随后会重新启动 ffmpeg

IN="$1"
OUT="$2"

for d in /proc/[0-9]*; do
	pid=${d#/proc/}
	cmd=$(tr '\0' ' ' 2>/dev/null < "$d/cmdline") || continue
	case "$cmd" in
		*"ffmpeg -i $IN "*"$OUT"*)
			kill "$pid" 2>/dev/null
			;;
	esac
done
exit 0
