Part^1-/txt/a^b.txt

Next-next.al